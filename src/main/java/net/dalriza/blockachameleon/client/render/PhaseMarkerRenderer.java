/*
 * Draws a marker box around each phase block, but only while the local player holds the phase
 * block item. extractRenderState checks both hands for every block entity on every frame and
 * stores the result in the state's show flag. submit returns at once when the flag is false.
 * Otherwise it queues six inset faces through submitCustomGeometry, each emitted in both windings,
 * at full brightness with the translucent barrier texture. Because the check runs on each frame,
 * markers appear and disappear as soon as the held item changes, with no block update needed.
 */
package net.dalriza.blockachameleon.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.dalriza.blockachameleon.block.ModBlocks;
import net.dalriza.blockachameleon.block.PhaseBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Marks phase blocks while the local player holds one: a full-bright,
 * double-sided box textured with the barrier texture, inset slightly from
 * the block edges ({@code [0.003, 0.997]}).
 */
public class PhaseMarkerRenderer implements BlockEntityRenderer<PhaseBlockEntity, PhaseMarkerRenderState> {
    /**
     * A translucent entity render type, so the barrier texture's transparent pixels show the block
     * behind it.
     */
    private static final RenderType MARKER = RenderTypes.entityTranslucent(
            Identifier.withDefaultNamespace("textures/item/barrier.png"));
    /**
     * Passed to every vertex so the marker keeps the same brightness whatever the light level at
     * the block.
     */
    private static final int FULL_BRIGHT = 15728880;

    /**
     * With the 0.003 inset, each face lies just inside the block's boundary rather than in the
     * same plane as a neighbouring block's surface.
     */
    private static final float E = 0.003F;   // inset from the block edge
    private static final float LO = E, HI = 0.997F;

    public PhaseMarkerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public PhaseMarkerRenderState createRenderState() {
        return new PhaseMarkerRenderState();
    }

    @Override
    public void extractRenderState(PhaseBlockEntity be, PhaseMarkerRenderState state, float partialTick,
            Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderState.extractBase(be, state, crumbling);
        LocalPlayer player = Minecraft.getInstance().player;
        // With no local player, for example before a world is loaded, the marker stays hidden.
        state.show = player != null && (holdsPhase(player.getMainHandItem()) || holdsPhase(player.getOffhandItem()));
    }

    private static boolean holdsPhase(ItemStack stack) {
        return stack.is(ModBlocks.PHASE_BLOCK.asItem());
    }

    @Override
    public void submit(PhaseMarkerRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera) {
        if (!state.show) {
            return;
        }
        // The geometry is written into a callback that receives the pose and a vertex consumer,
        // rather than being drawn straight away.
        collector.submitCustomGeometry(poseStack, MARKER, (pose, vc) -> {
            // y = LO bottom, y = HI top (both inset from the block edges)
            quad(pose, vc, LO, LO, LO, HI, LO, LO, HI, LO, HI, LO, LO, HI, 0, -1, 0);                     // bottom, faces down
            quad(pose, vc, LO, HI, LO, HI, HI, LO, HI, HI, HI, LO, HI, HI, 0, 1, 0);                      // top, faces up
            quad(pose, vc, LO, LO, LO, HI, LO, LO, HI, HI, LO, LO, HI, LO, 0, 0, -1);                     // north, faces -z
            quad(pose, vc, LO, LO, HI, HI, LO, HI, HI, HI, HI, LO, HI, HI, 0, 0, 1);                      // south, faces +z
            quad(pose, vc, LO, LO, LO, LO, LO, HI, LO, HI, HI, LO, HI, LO, -1, 0, 0);                     // west, faces -x
            quad(pose, vc, HI, LO, LO, HI, LO, HI, HI, HI, HI, HI, HI, LO, 1, 0, 0);                      // east, faces +x
        });
    }

    /** Emits the quad twice, once per winding, so it is visible from both sides. */
    private static void quad(PoseStack.Pose pose, VertexConsumer vc,
            float x0, float y0, float z0, float x1, float y1, float z1,
            float x2, float y2, float z2, float x3, float y3, float z3,
            float nx, float ny, float nz) {
        // The four corners take UVs (0,0), (1,0), (1,1) and (0,1), so the whole barrier texture
        // covers each face.
        vertex(pose, vc, x0, y0, z0, 0, 0, nx, ny, nz);
        vertex(pose, vc, x1, y1, z1, 1, 0, nx, ny, nz);
        vertex(pose, vc, x2, y2, z2, 1, 1, nx, ny, nz);
        vertex(pose, vc, x3, y3, z3, 0, 1, nx, ny, nz);
        // The second pass reverses the vertex order and negates the normal. This gives the face a
        // copy for each side, so backface culling leaves one copy visible from either side.
        vertex(pose, vc, x3, y3, z3, 0, 1, -nx, -ny, -nz);
        vertex(pose, vc, x2, y2, z2, 1, 1, -nx, -ny, -nz);
        vertex(pose, vc, x1, y1, z1, 1, 0, -nx, -ny, -nz);
        vertex(pose, vc, x0, y0, z0, 0, 0, -nx, -ny, -nz);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer vc,
            float x, float y, float z, float u, float v,
            float nx, float ny, float nz) {
        // Every vertex is opaque white with no overlay, so the texture's own colours and alpha
        // come through unchanged.
        vc.addVertex(pose, x, y, z).setColor(255, 255, 255, 255).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(FULL_BRIGHT).setNormal(pose, nx, ny, nz);
    }
}
