// Stand-in for Minecraft's ModelManager: the atlases and the block-state models.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.resources.model.sprite.AtlasManager;
import net.minecraft.data.AtlasIds;

public class ModelManager {
    private final AtlasManager atlasManager = new AtlasManager();
    /**
     * The model set is built once here, while Minecraft rebuilds it on each resource reload.
     */
    private final BlockStateModelSet blockStateModelSet = new BlockStateModelSet(atlasManager.getAtlasOrThrow(AtlasIds.BLOCKS));

    public BlockStateModelSet getBlockStateModelSet() { return blockStateModelSet; }
}
