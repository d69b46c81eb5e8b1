// Stand-in for Minecraft's BlockColors: tint sources by block (none of the stand-in's blocks is tinted).
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private final Map<Block, List<BlockTintSource>> sources = new HashMap<>();

    public List<BlockTintSource> getTintSources(BlockState state) {
        return sources.getOrDefault(state.getBlock(), List.of());
    }

    /** The tint layer at index, or null. */
    public BlockTintSource getTintSource(BlockState state, int index) {
        List<BlockTintSource> list = getTintSources(state);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }
}
