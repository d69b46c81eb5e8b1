/*
 * Creates the mod's two entity types and registers them in the entity-type registry when the class
 * loads, under ids from BlockaChameleon.id. Calling init loads the class, so both static fields
 * are registered before init registers the decoy's default attributes through Fabric. Those
 * attributes are then available whenever a decoy is spawned.
 */
package net.dalriza.blockachameleon.entity;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ModEntities {
    private ModEntities() {}

    /**
     * A miscellaneous entity with a 0.5 × 0.5 block hitbox.
     */
    public static final EntityType<BulletEntity> BULLET = registerEntity("bullet",
            EntityType.Builder.<BulletEntity>of(BulletEntity::new, MobCategory.MISC).sized(0.5F, 0.5F));

    /** A hider's clone or left-behind body: a player-sized, player-skinned dummy. */
    public static final EntityType<DecoyEntity> DECOY = registerEntity("decoy",
            EntityType.Builder.of(DecoyEntity::new, MobCategory.MISC).sized(0.6F, 1.8F));

    private static <T extends Entity> EntityType<T> registerEntity(String name, EntityType.Builder<T> builder) {
        // The key is built first because the builder needs it to build the type, and the registry
        // entry uses the same key.
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, BlockaChameleon.id(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    public static void init() {
        FabricDefaultAttributeRegistry.register(DECOY, DecoyEntity.createAttributes());
    }
}
