package net.dalriza.blockachameleon.client.render;

import net.dalriza.blockachameleon.entity.BulletEntity;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * Renderer for the bullet entity. It only fills the base render state and
 * draws no geometry of its own.
 */
public class BulletEntityRenderer extends EntityRenderer<BulletEntity, EntityRenderState> {

    public BulletEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }

    @Override
    public void extractRenderState(BulletEntity entity, EntityRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
    }
}
