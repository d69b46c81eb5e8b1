package net.dalriza.blockachameleon.mixin;

import net.dalriza.blockachameleon.camo.PoseState;
import net.dalriza.blockachameleon.camo.Poses;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Resizes a player's hitbox on top of the vanilla result, depending on the synced pose:
 * <ul>
 *   <li>{@link Poses#LOUNGE} → 0.7w × 1.1w</li>
 *   <li>a grounded pose → standing height × 1.1w (lying down)</li>
 *   <li>otherwise, players with {@code scale < 0.9} → width scaled by 0.7</li>
 * </ul>
 */
@Mixin(LivingEntity.class)
public abstract class HiderDimensionsMixin {

    /**
     * Players below this scale count as shrunk and get the narrower collider; at 0.9 or above they
     * keep the vanilla box.
     */
    private static final float HIDER_SCALE_THRESHOLD = 0.9F;
    private static final float HIDER_WIDTH_FACTOR = 0.7F;
    /** Flat dims carry 10% spare thickness. */
    private static final float LYING_THICKNESS_FACTOR = 1.10F;

    /**
     * Runs at RETURN, so the vanilla result is already in the callback and is reshaped here rather
     * than replaced from scratch.
     */
    @Inject(method = "getDimensions", at = @At("RETURN"), cancellable = true)
    private void mecha$hiderBox(Pose requested, CallbackInfoReturnable<EntityDimensions> cir) {
        // Mixin bodies are compiled against this class, so reaching the target type needs the
        // detour through Object.
        LivingEntity self = (LivingEntity) (Object) this;
        if (!(self instanceof Player player)) {
            return;
        }
        // The shape comes from the synced pose code for this player, not from the requested
        // vanilla pose.
        int code = PoseState.get(player.getUUID());
        // This is the vanilla size for the requested pose, so the pose-based shapes below grow and
        // shrink with it.
        EntityDimensions std = cir.getReturnValue();
        // LOUNGE is tested before isGrounded, so it wins even if isGrounded also accepts it. For a
        // 0.6 × 1.8 player this gives 0.42 wide × 0.66 tall.
        if (code == Poses.LOUNGE) {
            cir.setReturnValue(EntityDimensions.fixed(std.width() * HIDER_WIDTH_FACTOR,
                    std.width() * LYING_THICKNESS_FACTOR));
            return;
        }
        // For a 0.6 × 1.8 player this gives 1.8 wide × 0.66 tall. A crouching request starts from
        // a shorter height.
        if (Poses.isGrounded(code)) {
            // lie down: the collider swaps the standing height and width axes.
            cir.setReturnValue(EntityDimensions.fixed(std.height(),
                    std.width() * LYING_THICKNESS_FACTOR));
            return;
        }
        // Shrunk players get a narrower collider.
        if (self.getScale() < HIDER_SCALE_THRESHOLD) {
            // Only in the default pose, and only width changes: at scale 0.5 a 0.3-wide box
            // becomes 0.21 while height stays.
            cir.setReturnValue(std.scale(HIDER_WIDTH_FACTOR, 1.0F));
        }
    }
}
