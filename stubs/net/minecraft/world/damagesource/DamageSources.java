// Stand-in for Minecraft's DamageSources: factories for the kinds of damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource("arrow", arrow, owner); }

    public DamageSource playerAttack(Player player) { return new DamageSource("player", player, player); }

    public DamageSource generic() { return new DamageSource("generic", null, null); }
}
