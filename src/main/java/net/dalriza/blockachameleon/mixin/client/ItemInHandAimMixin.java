package net.dalriza.blockachameleon.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.dalriza.blockachameleon.client.GunAimState;
import net.dalriza.blockachameleon.item.GunItem;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public class ItemInHandAimMixin {

    /**
     * Modify the position and rotation of the item in hand when aiming
     *
     * @param player the player rendering the item
     * @param partialTicks the partial tick time
     * @param pitch the pitch rotation of the player
     * @param hand the hand rendering the item
     * @param swingProgress the swing animation progress
     * @param item the item being rendered
     * @param equipProgress the equip animation progress
     * @param poseStack the current pose stack for transformations
     * @param submitNodeCollector the submit node collector
     * @param light the light level at the player
     * @param ci callback info
     */
    @Inject(
            method = "renderArmWithItem(Lnet/minecraft/client/player/AbstractClientPlayer;FFLnet/minecraft/world/InteractionHand;FLnet/minecraft/world/item/ItemStack;FLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V",
            at = @At("HEAD")
    )
    private void mecha$aimPosition(
            AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand,
            float swingProgress, ItemStack item, float equipProgress, PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector, int light, CallbackInfo ci
    ) {
        // Only while aiming, and only for a gun in this hand
        if (!GunAimState.isAiming() || !(item.getItem() instanceof GunItem)) {
            return;
        }
        // With a FOV modifier of 0.6, progress is 0.4, giving x −0.352, y 0.08, z 0.38 and −1.48°.
        // At a modifier of 1.0 nothing moves.
        final float progress = 1.0f - GunAimState.getFovModifier();

        // Maps the logical hand to the physical arm: with a left main arm, the main hand is the
        // left one.
        boolean isLeftHand;
        if (player.getMainArm() == HumanoidArm.LEFT) {
            isLeftHand = hand == InteractionHand.MAIN_HAND;
        } else {
            isLeftHand = hand == InteractionHand.OFF_HAND;
        }

        float xOffset = -0.88f * progress;
        float yOffset = 0.20f * progress;
        float zOffset = 0.95f * progress; // Pull closer to virtual camera
        float yRotationDegrees = -3.7f * progress;
        // The left arm overrides only the sideways shift and the turn; the height and pull-in
        // match the right.
        if (isLeftHand) {
            xOffset = 0.275f * progress;
            yRotationDegrees = -12.2f * progress;
        }
        // The turn is applied before the translation, so the offset moves along the rotated axes.
        // Swapping them changes where the gun ends up.
        poseStack.rotateAround(
                new Quaternionf().rotateY((float)Math.toRadians(yRotationDegrees)),
                0.0f, 0.0f, 1.0f
        );
        poseStack.translate(xOffset, yOffset, zOffset);
    }
}
