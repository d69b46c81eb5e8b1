package net.dalriza.blockachameleon.mixin.client;

import net.dalriza.blockachameleon.item.ModItems;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public class GunArmMixin {

    /**
     * @param state the current render state of the player, containing arm info and head rotation
     * @param ci callback info
     */
    @Inject(method = "setupAnim", at = @At("TAIL"))
    private void mecha$gunArm(AvatarRenderState state, CallbackInfo ci) {
        // 'this' is the PlayerModel instance
        PlayerModel self = (PlayerModel) (Object) this;

        // Check which hand the gun is actually in
        boolean gunInRightHand = !state.rightHandItemStack.isEmpty() && state.rightHandItemStack.is(ModItems.GUN);
        boolean gunInLeftHand = !state.leftHandItemStack.isEmpty() && state.leftHandItemStack.is(ModItems.GUN);

        if (gunInRightHand) {
            self.rightArm.xRot -= (float) Math.toRadians(56); // raise the arm
            self.rightArm.xRot += (float) Math.toRadians(state.xRot * 0.8f); // follow the head pitch
            self.rightArm.yRot += (float) Math.toRadians(state.yRot * 0.7f); // follow the head yaw
        }

        if (gunInLeftHand) {
            self.leftArm.xRot -= (float) Math.toRadians(56); // raise the arm
            self.leftArm.xRot += (float) Math.toRadians(state.xRot * 0.8f); // follow the head pitch
            self.leftArm.yRot += (float) Math.toRadians(state.yRot * 0.7f); // follow the head yaw
        }
    }
}
