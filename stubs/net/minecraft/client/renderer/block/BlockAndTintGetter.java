// Stand-in for Minecraft's BlockAndTintGetter: a world a block tint can be read in.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

public interface BlockAndTintGetter extends BlockGetter {
}
