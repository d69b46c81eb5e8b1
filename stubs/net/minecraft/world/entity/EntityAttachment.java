// Stand-in for net.minecraft.world.entity.EntityAttachment: only the members the mod uses.
package net.minecraft.world.entity;

public class EntityAttachment {
    public static final EntityAttachment NAME_TAG = new EntityAttachment();
}
