/*
 * Gives each placed mannequin a horizontal facing and a MannequinBlockEntity, and sends two kinds
 * of right-click to that entity. A held block item sets the entity's camo block id to the item's
 * block registry key. An empty hand moves the pose id one step forward, wrapping at Poses.COUNT.
 * Both changes are made only on the server side, and both clicks return SUCCESS on either side.
 */
package net.dalriza.blockachameleon.block;

import net.dalriza.blockachameleon.camo.Poses;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A posable dummy facing the player who placed it. Using it with a block item in hand
 * dresses it in that block; with an empty hand it steps to the next pose.
 */
public class MannequinBlock extends Block implements EntityBlock {
    /**
     * Reuses the vanilla horizontal facing property, so the state has only four facings.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public MannequinBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The placer's horizontal look direction is flipped so the front faces them; a player
        // looking north places a mannequin facing south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MannequinBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // Items that are not block items return TRY_WITH_EMPTY_HAND, so the click can fall through
        // to useWithoutItem and step the pose as an empty hand would.
        if (!(stack.getItem() instanceof BlockItem blockItem)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // Needs a MannequinBlockEntity at pos; without one the click still succeeds but changes
        // nothing.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MannequinBlockEntity mannequin) {
            mannequin.setCamoBlockId(BuiltInRegistries.BLOCK.getKey(blockItem.getBlock()));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MannequinBlockEntity mannequin) {
            // Steps the pose and wraps it; if Poses.COUNT were 5, pose 4 would go back to 0.
            mannequin.setPoseId((mannequin.getPoseId() + 1) % Poses.COUNT);
        }
        return InteractionResult.SUCCESS;
    }
}
