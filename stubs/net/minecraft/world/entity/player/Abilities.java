// Stand-in for Minecraft's Abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying, mayfly;
    public boolean mayBuild = true;

    /** Stand-in: flying moves at the stand-in's own pace (Player.travel), whatever the speed. */
    public void setFlyingSpeed(float speed) {}
}
