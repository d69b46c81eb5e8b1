/*
 * Draws mannequin block entities as a still player model. extractRenderState copies the pose id,
 * camouflage block id and the FACING property into a MannequinRenderState. submit builds a fresh
 * AvatarRenderState from those values and runs setupAnim on the model this renderer holds. It then
 * gets the canvas texture from MannequinTextures and queues the model with the block's light and
 * break progress. Because the model is shared by every mannequin this renderer draws, it is
 * re-posed from scratch on each submit.
 */
package net.dalriza.blockachameleon.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;

import net.dalriza.blockachameleon.block.MannequinBlock;
import net.dalriza.blockachameleon.block.MannequinBlockEntity;
import net.dalriza.blockachameleon.client.DecoyOwned;
import net.dalriza.blockachameleon.client.HideableParts;
import net.dalriza.blockachameleon.client.PosedAvatar;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.ClientAsset;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * Draws the standing mannequin: the player model textured with the camouflage
 * block's texture (see {@link MannequinTextures}), posed from the block
 * entity's pose id and turned to the block's facing.
 */
public class MannequinRenderer implements BlockEntityRenderer<MannequinBlockEntity, MannequinRenderState> {
    private final PlayerModel model;

    public MannequinRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new PlayerModel(context.bakeLayer(ModelLayers.PLAYER), false);
    }

    @Override
    public MannequinRenderState createRenderState() {
        return new MannequinRenderState();
    }

    @Override
    public void extractRenderState(MannequinBlockEntity be, MannequinRenderState state, float partialTick,
            Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(be, state, crumbling);
        state.poseId = be.getPoseId();
        state.camoBlockId = be.getCamoBlockId();
        // The block state must have MannequinBlock.FACING; getValue relies on the property being
        // present.
        state.facing = be.getBlockState().getValue(MannequinBlock.FACING);
    }

    @Override
    public void submit(MannequinRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // A new state on each call means nothing from an earlier mannequin's pose or skin carries
        // over.
        AvatarRenderState pose = new AvatarRenderState();
        ((PosedAvatar) pose).mecha$setPose(state.poseId);
        ((HideableParts) pose).mecha$setHiddenParts(null); // mannequins show all parts
        ((DecoyOwned) pose).mecha$setDecoyOwner(null); // a mannequin has no owner
        pose.walkAnimationPos = 0.0F;
        pose.walkAnimationSpeed = 0.0F;
        pose.ageInTicks = 0.0F;
        // setupAnim poses the shared model from the pose id and the zeroed animation values set
        // just above.
        this.model.setupAnim(pose);

        // A null camouflage id gives the white canvas. Repeat lookups for the same id return the
        // cached texture without rebuilding it.
        Identifier canvas = MannequinTextures.get(state.camoBlockId);
        // The canvas is put into the state's skin body slot and is also passed directly as the
        // texture for submitModel below, so both refer to the same image.
        pose.skin = DefaultPlayerSkin.getDefaultSkin().with(PlayerSkin.Patch.create(
                Optional.of(new ClientAsset.ResourceTexture(canvas, canvas)),
                Optional.empty(), Optional.empty(), Optional.empty()));

        poseStack.pushPose();
        // Lift the model into the block, flip it upright and turn it to the block's facing.
        poseStack.translate(0.5f, 1.5f, 0.5f);
        // Negating y and z turns the model, which is built with y pointing down, the right way up.
        // The 1.5 lift above puts its feet at the bottom of the block.
        poseStack.scale(1.0f, -1.0f, -1.0f);
        // For example, NORTH has a y rotation of 180, so the turn is 0°; SOUTH has 0, so the turn
        // is 180°; EAST has 270, so the turn is -90°.
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0f - state.facing.toYRot())));
        collector.submitModel(
                this.model,
                pose,
                poseStack,
                canvas,
                state.lightCoords,
                OverlayTexture.NO_OVERLAY,
                0xFFFFFFFF, // opaque white tint
                state.breakProgress);
        // Popping the pose pairs with the push above, so the translate, flip and turn do not carry
        // into whatever is drawn next.
        poseStack.popPose();
    }
}
