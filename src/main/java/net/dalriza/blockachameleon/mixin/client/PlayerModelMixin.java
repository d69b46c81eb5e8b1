package net.dalriza.blockachameleon.mixin.client;

import net.dalriza.blockachameleon.client.HideableParts;
import net.dalriza.blockachameleon.client.PoseRig;
import net.dalriza.blockachameleon.client.PosedAvatar;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After the vanilla animation setup, applies the state's pose to the limbs and
 * hides the body parts flagged in the render state through the model parts'
 * {@code .visible} flags.
 */
@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin {

    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;)V", at = @At("TAIL"))
    private void mecha$hideDisabledParts(AvatarRenderState state, CallbackInfo ci) {
        PlayerModel self = (PlayerModel) (Object) this;
        PoseRig.applyLimbs(self, ((PosedAvatar) state).mecha$getPose());

        boolean[] hide = ((HideableParts) state).mecha$getHiddenParts();
        if (hide == null) {
            self.head.visible = true;
            self.body.visible = true;
            self.rightArm.visible = true;
            self.leftArm.visible = true;
            self.rightLeg.visible = true;
            self.leftLeg.visible = true;
            return;
        }

        // Index order: head, body, right arm, left arm, right leg, left leg.
        self.head.visible = !hide[0];
        self.body.visible = !hide[1];
        self.rightArm.visible = !hide[2];
        self.leftArm.visible = !hide[3];
        self.rightLeg.visible = !hide[4];
        self.leftLeg.visible = !hide[5];

        // Hiding a base part hides its overlay layer too.
        if (hide[0]) self.hat.visible = false;
        if (hide[1]) self.jacket.visible = false;
        if (hide[2]) self.rightSleeve.visible = false;
        if (hide[3]) self.leftSleeve.visible = false;
        if (hide[4]) self.rightPants.visible = false;
        if (hide[5]) self.leftPants.visible = false;
    }
}
