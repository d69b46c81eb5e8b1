// Stand-in for Minecraft's EntityRenderer: fills a render state from the entity, then submits what it draws.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAttachment;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected final EntityRenderDispatcher entityRenderDispatcher;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.xo + (entity.getX() - entity.xo) * partialTick;
        state.y = entity.yo + (entity.getY() - entity.yo) * partialTick;
        state.z = entity.zo + (entity.getZ() - entity.zo) * partialTick;
        state.ageInTicks = entity.tickCount + partialTick;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.distanceToCameraSq = entityRenderDispatcher.distanceToSqr(entity);
        // Entities are never invisible here, and glowing always outlines white instead of the team
        // colour used in the game.
        state.isInvisible = false;
        state.outlineColor = entity.hasGlowingTag() ? 0xFFFFFF : EntityRenderState.NO_OUTLINE;
        state.shadowPieces.clear();
        if (shouldShowName(entity, state.distanceToCameraSq)) {
            state.nameTag = getNameTag(entity);
            state.nameTagAttachment = entity.getAttachments().getClamped(EntityAttachment.NAME_TAG, 0, entity.getYRot(partialTick));
        } else {
            state.nameTag = null;
            state.nameTagAttachment = null;
        }
    }

    /** Plain entities show no name tag. */
    protected boolean shouldShowName(T entity, double distanceToCameraSq) { return false; }

    protected Component getNameTag(T entity) { return entity.getDisplayName(); }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.nameTag != null) {
            collector.submitNameTag(poseStack, state.nameTagAttachment, 0, state.nameTag, true, state.lightCoords,
                    state.distanceToCameraSq, camera);
        }
    }
}
