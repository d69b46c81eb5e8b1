package net.dalriza.blockachameleon.mixin.client;

import net.dalriza.blockachameleon.client.UnlitSkin;
import net.dalriza.blockachameleon.client.render.UnlitSkinRenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Unlit skins: an avatar render state flagged as unlit gets its skin drawn with
 * {@link UnlitSkinRenderType} instead of the stock render type.
 *
 * <p>The swap only happens when the body is visible, not forced transparent,
 * and the stock call returned a render type at all.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

    @Inject(method = "getRenderType", at = @At("RETURN"), cancellable = true)
    private void mecha$unlitPaintedSkin(
            LivingEntityRenderState state,
            boolean isBodyVisible,
            boolean forceTransparent,
            boolean appearGlowing,
            CallbackInfoReturnable<RenderType> cir) {
        // Any failure falls back to the stock render type.
        try {
            if (!isBodyVisible || forceTransparent || cir.getReturnValue() == null) {
                return;
            }
            if (!(state instanceof AvatarRenderState) || !((UnlitSkin) state).mecha$isUnlit()) {
                return;
            }

            Identifier texture = ((LivingEntityRenderer) (Object) this).getTextureLocation(state);
            if (texture != null) {
                cir.setReturnValue(UnlitSkinRenderType.get(texture));
            }
        } catch (Throwable ignored) {
            // Keep the stock RenderType.
        }
    }
}
