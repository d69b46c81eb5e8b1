// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent SLIME_SQUISH = vanilla("entity.slime.squish");
    public static final SoundEvent ZOMBIE_INFECT = vanilla("entity.zombie.infect");
    public static final SoundEvent ENDERMAN_TELEPORT = vanilla("entity.enderman.teleport");
    public static final SoundEvent PLAYER_LEVELUP = vanilla("entity.player.levelup");
    public static final net.minecraft.core.Holder<SoundEvent> UI_BUTTON_CLICK = net.minecraft.core.Holder.direct(vanilla("ui.button.click"));

    /**
     * Registers nothing, unlike Minecraft; there UI_BUTTON_CLICK is a registry reference, not
     * direct.
     */
    private static SoundEvent vanilla(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }
}
