package net.dalriza.blockachameleon.mixin.client;

import net.dalriza.blockachameleon.client.ClimbController;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Climbing physics, hooked around {@code Player#travel}.
 *
 * <p>Two regimes, wall first:
 * <ul>
 *   <li>HUGGING a wall: vertical speed from {@link ClimbController#verticalVelocity}; at the top of
 *       the wall, while moving up, the player is nudged along the look direction and given at least
 *       a minimum upward speed.</li>
 *   <li>UNDER a ceiling (no wall): vertical speed from {@link ClimbController#ceilingVelocity}.</li>
 * </ul>
 * While climbing, flying is switched off, fall distance is reset and gravity is disabled for the
 * duration of {@code travel}; gravity is restored at RETURN.
 */
@Mixin(Player.class)
public abstract class ClimbMovementMixin {

    @Unique private boolean mecha$climbing;

    @Inject(method = "travel", at = @At("HEAD"))
    private void mecha$climbPre(Vec3 movement, CallbackInfo ci) {
        this.mecha$climbing = false;
        Player self = (Player) (Object) this;
        if (!ClimbController.appliesTo(self)) {
            return;
        }
        boolean wall = ClimbController.isHuggingWall(self);
        boolean ceiling = !wall && ClimbController.isUnderCeiling(self);
        if (!wall && !ceiling) {
            return;
        }
        self.getAbilities().flying = false;
        // Replace only the vertical component; horizontal movement is kept.
        double vy = wall ? ClimbController.verticalVelocity(self) : ClimbController.ceilingVelocity(self);
        net.minecraft.world.phys.Vec3 dm = self.getDeltaMovement();
        double mx = dm.x;
        double mz = dm.z;
        // At the top of a wall while climbing up: push along the horizontal look direction and
        // make sure the upward speed is enough to get over the edge.
        if (wall && vy > 0 && ClimbController.atWallTop(self)) {
            net.minecraft.world.phys.Vec3 look = self.getLookAngle();
            double hl = Math.sqrt(look.x * look.x + look.z * look.z);
            if (hl > 1.0E-4) {
                mx += (look.x / hl) * 0.22;
                mz += (look.z / hl) * 0.22;
            }
            double minUp = 0.34;
            if (vy < minUp) {
                vy = minUp;
            }
        }
        self.setDeltaMovement(mx, vy, mz);
        self.resetFallDistance();
        self.setNoGravity(true);
        this.mecha$climbing = true;
    }

    @Inject(method = "travel", at = @At("RETURN"))
    private void mecha$climbPost(Vec3 movement, CallbackInfo ci) {
        if (this.mecha$climbing) {
            ((Player) (Object) this).setNoGravity(false);
            this.mecha$climbing = false;
        }
    }
}
