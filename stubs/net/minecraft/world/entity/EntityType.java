// Stand-in for Minecraft's EntityType: a factory with a size, registered by id.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> implements Registry.Registered {
    public static final EntityType<Painting> PAINTING = vanilla("painting",
            Builder.of(Painting::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<Player> PLAYER = vanilla("player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));

    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    private Identifier id;

    private EntityType(EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), builder.build(null));
    }

    @Override public void bc$registered(Identifier id) { this.id = id; }

    public EntityDimensions getDimensions() { return dimensions; }

    /** A new entity of this type in the level, not yet added to it. */
    public T create(Level level, EntitySpawnReason reason) {
        // No feature-flag check here, unlike Minecraft, which gives null when the type is disabled
        // in the level.
        return factory == null ? null : factory.create(this, level);
    }

    public String toShortString() { return id == null ? "entity" : id.getPath(); }

    @Override public String toString() { return String.valueOf(id); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            // The category is dropped in this stub, unlike Minecraft, where the built type keeps
            // it.
            return new Builder<>(factory);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null);
        }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eye) {
            dimensions = dimensions.withEyeHeight(eye);
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, dimensions);
        }
    }
}
