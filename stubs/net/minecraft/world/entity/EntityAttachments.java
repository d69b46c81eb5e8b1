// Stand-in for Minecraft's EntityAttachments: where things attach to an entity (the name tag: on top of its box).
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class EntityAttachments {
    private final float height;

    public EntityAttachments(float height) {
        this.height = height;
    }

    /** The attachment point relative to the entity's feet. */
    public Vec3 getClamped(EntityAttachment attachment, int index, float yRot) {
        return new Vec3(0.0, height, 0.0);
    }
}
