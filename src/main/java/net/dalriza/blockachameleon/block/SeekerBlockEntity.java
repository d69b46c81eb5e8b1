/*
 * Block entity with no fields or behavior of its own, created with the seeker block entity type
 * from ModBlocks.
 */
package net.dalriza.blockachameleon.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SeekerBlockEntity extends BlockEntity {
    public SeekerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.SEEKER_BE, pos, state);
    }
}
