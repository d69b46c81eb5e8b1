// Stand-in for Minecraft's DamageSource: what dealt damage, and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity causing;

    public DamageSource(String type, Entity direct, Entity causing) {
        this.type = type;
        this.causing = causing;
    }

    /** The entity responsible (the shooter of an arrow, the attacker of a melee hit). */
    public Entity getEntity() { return causing; }

    public String type() { return type; }
}
