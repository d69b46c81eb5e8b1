/*
 * Block entity with no state or behavior of its own, created with the phase block entity type from
 * ModBlocks.
 */
package net.dalriza.blockachameleon.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PhaseBlockEntity extends BlockEntity {
    public PhaseBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.PHASE_BE, pos, state);
    }
}
