// Stand-in for Minecraft's HangingEntityItem: hangs a painting on the clicked wall.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class HangingEntityItem extends Item {
    private final EntityType<? extends HangingEntity> type;

    public HangingEntityItem(EntityType<? extends HangingEntity> type, Properties properties) {
        super(properties);
        this.type = type;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPos placeAt = context.getClickedPos().relative(context.getClickedFace());
        Direction face = context.getClickedFace();
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        if (player != null && !mayPlace(player, face, stack, placeAt)) return InteractionResult.FAIL;
        Level level = context.getLevel();
        // Always a painting, whatever type was given, and no check that it fits the wall, unlike
        // Minecraft, which builds from the type and fails when the entity would not survive.
        Painting painting = Painting.create(level, placeAt, face);
        level.addFreshEntity(painting);
        System.out.println("[world] painting placed at " + placeAt.toShortString() + " facing " + face.getName()
                + " box " + painting.getBoundingBox());
        if (player != null && !player.isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    protected boolean mayPlace(Player player, Direction direction, ItemStack stack, BlockPos pos) {
        return !direction.getAxis().isVertical() && player.mayUseItemAt(pos, direction, stack);
    }
}
