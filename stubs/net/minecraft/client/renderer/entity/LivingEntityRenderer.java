// Stand-in for Minecraft's LivingEntityRenderer: a posed model drawn with the render type getRenderType picks.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends Model<? super S>>
        extends EntityRenderer<T, S> {
    protected M model;

    /**
     * The shadow radius is ignored here, so no shadow is ever cast.
     */
    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        float headRot = lerpDegrees(partialTick, entity.yHeadRotO, entity.yHeadRot);
        state.bodyRot = lerpDegrees(partialTick, entity.yBodyRotO, entity.yBodyRot);
        state.yRot = wrapDegrees(headRot - state.bodyRot);
        state.xRot = entity.xRotO + (entity.getXRot() - entity.xRotO) * partialTick;
        state.scale = entity.getScale();
        double dx = entity.getX() - entity.xo, dz = entity.getZ() - entity.zo;
        // The walk animation is derived from this tick's horizontal movement, capped at 1 (a move
        // of 0.25 blocks gives full speed), not from the entity's walk animation state as in the
        // game.
        state.walkAnimationSpeed = (float) Math.min(1.0, Math.sqrt(dx * dx + dz * dz) * 4.0);
        state.walkAnimationPos = state.walkAnimationSpeed > 0.0F ? state.ageInTicks : 0.0F;
        state.wornHeadAnimationPos = state.walkAnimationPos;
        state.isInvisibleToPlayer = false;
    }

    /** Players show their name to others as their team allows; other living entities show none. */
    @Override
    protected boolean shouldShowName(T entity, double distanceToCameraSq) {
        Minecraft minecraft = Minecraft.getInstance();
        // Unlike the game, there is no distance limit and no sneaking check, and only players can
        // show a tag.
        if (!(entity instanceof Player) || entity == minecraft.getCameraEntity() || minecraft.options.hideGui) return false;
        PlayerTeam team = entity.getTeam();
        if (team == null) return true;
        PlayerTeam mine = minecraft.player == null ? null : minecraft.player.getTeam();
        return switch (team.getNameTagVisibility()) {
            case ALWAYS -> true;
            case NEVER -> false;
            case HIDE_FOR_OTHER_TEAMS -> mine == null || mine == team;
            case HIDE_FOR_OWN_TEAM -> mine != team;
        };
    }

    /** Turns the body to face its yaw. */
    protected void setupRotations(S state, PoseStack poseStack, float bodyRot, float scale) {
        // Only the yaw is applied here; the game also turns dying, sleeping and upside-down
        // entities.
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - bodyRot)));
    }

    /** The body's render type: null draws nothing. */
    protected RenderType getRenderType(S state, boolean isBodyVisible, boolean forceTransparent, boolean appearGlowing) {
        Identifier texture = getTextureLocation(state);
        if (forceTransparent) return RenderTypes.itemEntityTranslucentCull(texture);
        if (isBodyVisible) return RenderTypes.entityCutoutNoCull(texture);
        return appearGlowing ? RenderTypes.outline(texture) : null;
    }

    @Override
    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.scale(state.scale, state.scale, state.scale);
        setupRotations(state, poseStack, state.bodyRot, state.scale);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        model.setupAnim(state);
        boolean bodyVisible = !state.isInvisible;
        boolean forceTransparent = !bodyVisible && !state.isInvisibleToPlayer;
        RenderType renderType = getRenderType(state, bodyVisible, forceTransparent, state.appearsGlowing());
        // Only the body model is submitted here; the game also submits feature layers such as
        // armour.
        if (renderType != null) {
            collector.submitModel(model, state, poseStack, renderType, state.lightCoords, OverlayTexture.NO_OVERLAY,
                    state.outlineColor, null);
        }
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    private static float lerpDegrees(float t, float from, float to) { return from + t * wrapDegrees(to - from); }

    private static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
}
