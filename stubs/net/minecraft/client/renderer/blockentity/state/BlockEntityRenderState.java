// Stand-in for Minecraft's BlockEntityRenderState: the block entity's light and breaking progress.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderState {
    public int lightCoords = 0xF000F0;
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;

    public static void extractBase(BlockEntity blockEntity, BlockEntityRenderState state,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // The light is always full brightness here; the game reads it from the block's position.
        state.lightCoords = 0xF000F0;
        state.breakProgress = breakProgress;
    }
}
