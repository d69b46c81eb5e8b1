// Stand-in for Minecraft's MapColor: a block's colour on maps (0xRRGGBB in col).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor WOOD = new MapColor(13, 0x8F7748);
    public static final MapColor STONE = new MapColor(11, 0x707070);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }

    /** Stand-in: the colour of a block state (air none, planks wood, anything else stone). */
    public static MapColor bc$of(BlockState state) {
        if (state.isAir()) return NONE;
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return id != null && id.getPath().endsWith("_planks") ? WOOD : STONE;
    }
}
