/*
 * Draws the Seeker Block's warning walls in two phases: extractRenderState reads the world and
 * stores one flag per horizontal side in a SeekerAuraRenderState, then submit draws only from
 * those flags, without touching the level. A flag is set when that neighbour is not a Seeker
 * Block. Each flagged side becomes one quad, submitted through the lightning render type.
 */
package net.dalriza.blockachameleon.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.dalriza.blockachameleon.block.ModBlocks;
import net.dalriza.blockachameleon.block.SeekerBlockEntity;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the Seeker Block's warning as a flat red wall above each side of
 * the block that is not bordered by another Seeker Block, fading to fully
 * transparent at the top.
 */
public class SeekerAuraRenderer implements BlockEntityRenderer<SeekerBlockEntity, SeekerAuraRenderState> {

    /**
     * Wall height in blocks; walls start at local y = 1, so the top edge sits at y = 3.6.
     */
    private static final float HEIGHT = 2.6f;

    /** Wall colour (a strong red) and its opacity at the bottom edge. */
    private static final int RED = 255;
    private static final int GREEN = 26;
    private static final int BLUE = 26;
    private static final int BASE_ALPHA = 120;

    public SeekerAuraRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public SeekerAuraRenderState createRenderState() {
        return new SeekerAuraRenderState();
    }

    @Override
    public void extractRenderState(SeekerBlockEntity be, SeekerAuraRenderState state,
                                    float partialTick, Vec3 cameraPos,
                                    ModelFeatureRenderer.CrumblingOverlay crumbling) {
        // Fills the base render-state fields before the four side flags are added.
        BlockEntityRenderState.extractBase(be, state, crumbling);
        Level level = be.getLevel();
        BlockPos pos = be.getBlockPos();
        // Two adjacent Seeker Blocks both clear the shared side's flag, so no wall is drawn
        // between them. With no level, every flag is true and all four walls appear.
        state.north = !isSeeker(level, pos.north());
        state.east = !isSeeker(level, pos.east());
        state.south = !isSeeker(level, pos.south());
        state.west = !isSeeker(level, pos.west());
    }

    /** A null-safe check whether the block at {@code pos} is a Seeker Block. */
    private static boolean isSeeker(Level level, BlockPos pos) {
        // A null level reads as "not a Seeker", which leaves that side open.
        return level != null && level.getBlockState(pos).is(net.dalriza.blockachameleon.block.ModBlocks.SEEKER_BLOCK);
    }

    @Override
    public void submit(SeekerAuraRenderState state, PoseStack poseStack,
                       SubmitNodeCollector collector, CameraRenderState camera) {
        collector.submitCustomGeometry(poseStack, RenderTypes.lightning(), (pose, vc) -> {
            // Local coordinates span 0 to 1 across the block, so a bottom of 1.0 is the block's
            // top face.
            float bottom = 1.0f;
            float top = 1.0f + HEIGHT;
            // Each call passes the two corners of one face, e.g. south is z = 1 from x = 0 to x =
            // 1.
            if (state.south) wall(pose, vc, 0f, 1f, 1f, 1f, bottom, top);
            if (state.north) wall(pose, vc, 1f, 0f, 0f, 0f, bottom, top);
            if (state.east)  wall(pose, vc, 1f, 1f, 1f, 0f, bottom, top);
            if (state.west)  wall(pose, vc, 0f, 0f, 0f, 1f, bottom, top);
        });
    }

    private static void wall(com.mojang.blaze3d.vertex.PoseStack.Pose pose, com.mojang.blaze3d.vertex.VertexConsumer vc,
                             float x0, float z0, float x1, float z1,
                             float y0, float y1) {
        // The four corners form one quad: bottom edge, then top edge in reverse. Alpha is
        // interpolated from 120 at the bottom to 0 at the top, so it is about 60 halfway up.
        vc.addVertex(pose, x0, y0, z0).setColor(RED, GREEN, BLUE, BASE_ALPHA);
        vc.addVertex(pose, x1, y0, z1).setColor(RED, GREEN, BLUE, BASE_ALPHA);
        vc.addVertex(pose, x1, y1, z1).setColor(RED, GREEN, BLUE, 0);
        vc.addVertex(pose, x0, y1, z0).setColor(RED, GREEN, BLUE, 0);
    }
}
