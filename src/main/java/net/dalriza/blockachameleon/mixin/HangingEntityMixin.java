package net.dalriza.blockachameleon.mixin;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.decoration.painting.Painting;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets a painting hang on a floor or ceiling. For a vertical direction we set the direction
 * directly, keep the Y rotation at 0 and recalculate the bounding box instead of running
 * {@code HangingEntity.setDirection}. Horizontal directions fall through to vanilla.
 */
@Mixin(HangingEntity.class)
public abstract class HangingEntityMixin {

    @Shadow protected abstract void setDirectionRaw(Direction direction);

    @Shadow protected abstract void recalculateBoundingBox();

    @Inject(method = "setDirection", at = @At("HEAD"), cancellable = true)
    private void bc$allowVerticalPainting(Direction direction, CallbackInfo ci) {
        // Only paintings support a vertical (up/down) hang; signs/frames etc. keep vanilla behaviour.
        if ((Object) this instanceof Painting && direction.getAxis().isVertical()) {
            Entity self = (Entity) (Object) this;
            this.setDirectionRaw(direction);
            self.setYRot(0.0F);
            self.yRotO = 0.0F;
            this.recalculateBoundingBox();
            ci.cancel();
        }
    }
}
