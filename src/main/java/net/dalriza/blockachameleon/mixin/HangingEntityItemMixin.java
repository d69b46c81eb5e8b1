package net.dalriza.blockachameleon.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.HangingEntityItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets a painting be hung on a floor or ceiling: the {@code mayPlace} head injection accepts
 * up/down faces for paintings. The rotation of such a painting is handled by
 * {@link HangingEntityMixin}.
 */
@Mixin(HangingEntityItem.class)
public abstract class HangingEntityItemMixin {

    @Shadow @Final private EntityType<? extends HangingEntity> type;

    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
    private void bc$allowFloorPaintings(Player player, Direction direction, ItemStack stack, BlockPos pos,
                                        CallbackInfoReturnable<Boolean> cir) {
        // Only the vertical directions we are meant to allow: paintings on a floor/ceiling.
        if (this.type == EntityType.PAINTING && direction.getAxis().isVertical()
                && player.mayUseItemAt(pos, direction, stack)) {
            cir.setReturnValue(true);
        }
    }
}
