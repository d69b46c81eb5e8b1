/*
 * Block that carries a block entity: newBlockEntity creates a SeekerBlockEntity at each placed
 * position, and that entity's type, ModBlocks.SEEKER_BE, is registered as valid only for
 * SEEKER_BLOCK.
 */
package net.dalriza.blockachameleon.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SeekerBlock extends Block implements EntityBlock {
    public SeekerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SeekerBlockEntity(pos, state);
    }
}
