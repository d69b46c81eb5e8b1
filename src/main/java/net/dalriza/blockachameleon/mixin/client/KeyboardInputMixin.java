package net.dalriza.blockachameleon.mixin.client;

import net.dalriza.blockachameleon.client.ClientGameHud;
import net.dalriza.blockachameleon.client.FreeCam;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.scores.PlayerTeam;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Filters keyboard movement after {@code tick()} has filled it in.
 *
 * <ul>
 *   <li>While free-cam is flying, all key presses are cleared and the move
 *       vector is zeroed, so the player body stays put.</li>
 *   <li>A Seeker during phase 1 keeps moving but cannot jump.</li>
 * </ul>
 */
@Mixin(KeyboardInput.class)
public class KeyboardInputMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void mecha$freezeWhileFlying(CallbackInfo ci) {
        ClientInput self = (ClientInput) (Object) this;
        if (FreeCam.isFlying()) {
            self.keyPresses = Input.EMPTY;
            ((ClientInputAccessor) self).blockachameleon$setMoveVector(Vec2.ZERO);
            return;
        }
        // Waiting Seekers: drop only the jump flag, keep every other key.
        if (mecha$isWaitingSeeker()) {
            Input keys = self.keyPresses;
            if (keys.jump()) {
                self.keyPresses = new Input(keys.forward(), keys.backward(),
                    keys.left(), keys.right(), false, keys.shift(), keys.sprint());
            }
            // The move vector is left as is, so Seekers can still walk.
        }
    }

    @Unique
    private static boolean mecha$isWaitingSeeker() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || ClientGameHud.phase() != 1) {
            return false;
        }
        PlayerTeam team = mc.player.getTeam();
        return team != null && "bc_seekers".equals(team.getName());
    }
}
