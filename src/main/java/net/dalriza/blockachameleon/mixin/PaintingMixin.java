package net.dalriza.blockachameleon.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Gives a painting hung on a floor/ceiling a flat bounding box: the two horizontal axes span the
 * picture size and the vertical axis is the picture thickness. Wall paintings are unaffected.
 */
@Mixin(Painting.class)
public abstract class PaintingMixin {

    @Shadow
    public abstract Holder<PaintingVariant> getVariant();

    /**
     * Cancellable at HEAD: setting a return value skips the vanilla box, and returning without one
     * leaves vanilla to run.
     */
    @Inject(method = "calculateBoundingBox", at = @At("HEAD"), cancellable = true)
    private void bc$flatBoundingBox(BlockPos pos, Direction direction, CallbackInfoReturnable<AABB> cir) {
        // Only UP and DOWN have a vertical axis; every wall facing returns before any return value
        // is set.
        if (!direction.getAxis().isVertical()) {
            return; // wall paintings: vanilla box
        }
        PaintingVariant variant = this.getVariant().value();
        int width = variant.width();
        int height = variant.height();
        // Even sizes shift the centre half a block so the box edges land on block boundaries.
        // Width 2 spans x to x+2, and width 3 spans x−1 to x+2.
        double xOffset = width % 2 == 0 ? 0.5D : 0.0D;
        double zOffset = height % 2 == 0 ? 0.5D : 0.0D;

        // Pulls the centre back 0.46875 from the block centre. Facing UP it sits at y+0.03125, so
        // the 0.0625-thick box fills y to y+0.0625, flush against the face.
        Vec3 center = Vec3.atCenterOf(pos).relative(direction, -0.46875D);
        // Width always lies along X and height along Z, whatever the painting's yaw. Even heights
        // extend north.
        Vec3 boxCenter = center.relative(Direction.EAST, xOffset).relative(Direction.NORTH, zOffset);
        // Depth (vertical) stays the picture thickness; the picture plane is now `width` x `height`.
        cir.setReturnValue(AABB.ofSize(boxCenter, width, 0.0625D, height));
    }
}
