package net.dalriza.blockachameleon.mixin.client;

import net.dalriza.blockachameleon.client.FreeCam;
import net.dalriza.blockachameleon.item.GunItem;
import net.dalriza.blockachameleon.net.ShootPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts left-click when a gun is held in the main hand and sends a shoot
 * request instead of the default attack. Runs at HEAD of onButton and cancels
 * the rest of the vanilla button handling.
 *
 * {@link ShootPayload} carries whether shift was held.
 */
@Mixin(MouseHandler.class)
public class MouseHandlerMixin {
    @Inject(method = "onButton", at = @At("HEAD"), cancellable = true)
    private void onMouseButton(long handle, MouseButtonInfo rawButtonInfo, int action, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // With a screen or overlay open, clicks go to vanilla so menus keep working.
        if (mc.screen != null || mc.getOverlay() != null) return;
        if (mc.player == null) return;
        if (rawButtonInfo.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
        // Only the press fires; releases and other actions fall through to vanilla unchanged,
        // giving one shot per click.
        if (action != GLFW.GLFW_PRESS) return;

        ItemStack stack = mc.player.getMainHandItem();
        // A gun held only in the off hand does not shoot.
        if (stack.getItem() instanceof GunItem) {
            ClientPlayNetworking.send(new ShootPayload(mc.player.isShiftKeyDown()));
            // Set the attack cooldown as a missed swing would.
            mc.missTime = 10;
            // Cancelling skips the rest of vanilla onButton, so the click does not also reach the
            // default attack handling for the same press.
            ci.cancel();
        }
    }

    /** Mouse-look in FLY turns the fly camera, not the pinned body. */
    @Redirect(method = "turnPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void mecha$flyLook(LocalPlayer player, double dYaw, double dPitch) {
        // While flying, the body's rotation is left untouched.
        if (FreeCam.isFlying()) FreeCam.addLook(dYaw, dPitch); else player.turn(dYaw, dPitch);
    }
}
