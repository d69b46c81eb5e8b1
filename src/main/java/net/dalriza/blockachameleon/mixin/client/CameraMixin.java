/*
 * Runs at the end of the camera's entity alignment, so a free camera can replace its rotation and
 * position, and recoil then shifts pitch.
 */
package net.dalriza.blockachameleon.mixin.client;

import net.dalriza.blockachameleon.client.FreeCam;
import net.dalriza.blockachameleon.client.GunRecoil;
import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {

    /**
     * These shadowed fields are read after any free-camera rotation is set, so recoil stacks on
     * that final pitch.
     */
    @Shadow private float xRot;
    @Shadow private float yRot;

    @Shadow protected abstract void setPosition(double x, double y, double z);
    @Shadow protected abstract void setRotation(float yRot, float xRot);

    /**
     * After vanilla's alignWithEntity, override the camera with FreeCam's own yaw/pitch/position
     * while it is active, and then layer GunRecoil on top as a pitch offset.
     */
    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void mecha$applyFreeCam(float partialTick, CallbackInfo ci) {
        if (FreeCam.isActive()) {
            FreeCam.update();
            // Checked again because update runs in between; the free-camera values are applied
            // only if it is still active.
            if (FreeCam.isActive()) {
                this.setRotation(FreeCam.yaw, FreeCam.pitch);
                this.setPosition(FreeCam.x, FreeCam.y, FreeCam.z);
            }
        }

        float recoil = GunRecoil.getCurrent();
        if (recoil != 0.0f) {
            // Pitch drops by the recoil amount and yaw passes back unchanged; for example, xRot 10
            // with recoil 2 gives 8.
            this.setRotation(this.yRot, this.xRot - recoil);
        }
    }
}
