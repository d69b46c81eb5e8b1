package net.dalriza.blockachameleon.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.BlockAttachedEntity;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Painting protection: damage to a painting is ignored unless it comes from a creative player,
 * so only creative players can remove placed paintings.
 * <p>
 * Injects into {@link BlockAttachedEntity} and filters for {@link Painting} instances.
 */
@Mixin(BlockAttachedEntity.class)
public abstract class PaintingProtectionMixin {

    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void bc$protectPaintings(ServerLevel level, DamageSource source, float amount,
                                     CallbackInfoReturnable<Boolean> cir) {
        if (!(((Object) this) instanceof Painting)) {
            return;
        }
        Entity attacker = source.getEntity();
        // Creative players fall through to vanilla.
        if (attacker instanceof Player player && player.isCreative()) {
            return;
        }
        // Anything else: cancel the damage so the painting stays placed.
        cir.setReturnValue(false);
    }
}
