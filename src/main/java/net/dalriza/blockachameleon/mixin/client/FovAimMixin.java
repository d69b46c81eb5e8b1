package net.dalriza.blockachameleon.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.dalriza.blockachameleon.client.GunAimState;
import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Camera.class)
public class FovAimMixin {

    /**
     * @return the final FOV value, scaled by the current aim modifier
     */
    @ModifyReturnValue(method = "getFov", at = @At("RETURN"))
    private float mecha$modifyFov(float original) {
        // multiplies the final FOV value, 1.0f means no change
        return original * GunAimState.getFovModifier();
    }
}
