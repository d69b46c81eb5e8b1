// Stand-in for Minecraft's EntityRenderDispatcher: each entity's renderer (made on first use), and the camera.
package net.minecraft.client.renderer.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;

public class EntityRenderDispatcher {
    private final EntityModelSet modelSet = new EntityModelSet();
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, modelSet);
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers = new EnumMap<>(PlayerModelType.class);
    public Camera camera;

    public void prepare(Camera camera) { this.camera = camera; }

    /** The entity's renderer, or null when none is registered for its type. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        // Player renderers, one per skin model, are made lazily on first use here; the game builds
        // them when resources reload.
        if (entity instanceof AbstractClientPlayer player) {
            PlayerModelType model = player.getSkin().model();
            return (EntityRenderer<? super T, ?>) playerRenderers.computeIfAbsent(model,
                    m -> new AvatarRenderer<>(context, m == PlayerModelType.SLIM));
        }
        EntityRenderer<?, ?> renderer = renderers.get(entity.getType());
        if (renderer == null) {
            EntityRendererProvider<?> provider = EntityRenderers.bc$provider(entity.getType());
            if (provider == null) return null;
            renderer = provider.create(context);
            renderers.put(entity.getType(), renderer);
        }
        return (EntityRenderer<? super T, ?>) renderer;
    }

    public double distanceToSqr(Entity entity) {
        // With no camera prepared, the distance is 0 here.
        return camera == null ? 0.0 : camera.position().distanceToSqr(entity.position());
    }
}
