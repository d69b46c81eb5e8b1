package net.dalriza.blockachameleon.mixin.client;

import java.util.Optional;

import net.dalriza.blockachameleon.client.ClientCanvas;
import net.dalriza.blockachameleon.client.ClientCanvasStore;
import net.dalriza.blockachameleon.client.ClientHideState;
import net.dalriza.blockachameleon.client.ClientNametags;
import net.dalriza.blockachameleon.client.ClientPoseState;
import net.dalriza.blockachameleon.client.FreeCam;
import net.dalriza.blockachameleon.client.HideableParts;
import net.dalriza.blockachameleon.client.PaintDollScreen;
import net.dalriza.blockachameleon.client.PosedAvatar;
import net.dalriza.blockachameleon.client.UnlitSkin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adjusts the avatar render state after vanilla has filled it in:
 *
 * <ol>
 *   <li>Name tags, animations and cape for hidden, shrunk, frozen or free-camera players.</li>
 *   <li>Hide: copy the paper doll's "hidden body parts" mask onto the state for the local player
 *       while the editor is open, and clear the held items.</li>
 *   <li>Pose: copy the synced pose onto the state.</li>
 *   <li>Paint: look up the entity's painting (see {@link ClientCanvasStore}) and use its texture as
 *       the skin texture, marking the state unlit.</li>
 * </ol>
 */
@Mixin(AvatarRenderer.class)
public class AvatarRendererMixin {

    /** Players below this scale are drawn without animations and score text. */
    private static final float HIDER_SCALE = 0.9F;

    /**
     * TAIL runs after vanilla has filled every field, so the writes below override it.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
            at = @At("TAIL"))
    private void mecha$applyPaintedSkin(Avatar entity, AvatarRenderState state, float partialTicks, CallbackInfo ci) {
        // Reset unlit first so it is only set when a painted skin is applied below.
        ((UnlitSkin) state).mecha$setUnlit(false);
        // A failure partway keeps the edits made so far. Unlit stays false because it is only set
        // at the very end.
        try {
        // Hidden name tags: drop every tag except the local player's.
        if (ClientNametags.hidden()
                && entity != Minecraft.getInstance().player) {
            state.nameTag = null;
        }
        // FreeCam: show the local player's own name tag while flying around.
        if (entity == Minecraft.getInstance().player
                && FreeCam.isFlying()
                && !ClientNametags.hidden()) {
            // Only reached when tags are not hidden, so it never conflicts with the nulling above.
            state.nameTag = entity.getDisplayName();
            state.nameTagAttachment = entity.getAttachments().getClamped(EntityAttachment.NAME_TAG, 0, entity.getYRot(partialTicks));
        }
        // Shrunk (Hider) players: no score text and no walk/idle animations.
        if (entity.getScale() < HIDER_SCALE) {
            // Zeroing ageInTicks together with the walk values stops the idle motion as well as
            // the walk cycle.
            state.scoreText = null;
            state.ageInTicks = 0.0F;
            state.wornHeadAnimationPos = 0.0F;
            state.walkAnimationPos = 0.0F;
            state.walkAnimationSpeed = 0.0F;
        }
        // Members of the hiders team never show a cape.
        PlayerTeam team = entity.getTeam();
        // Matched by exact team name, and a player with no team keeps the vanilla cape setting.
        if (team != null && "bc_hiders".equals(team.getName())) {
            state.showCape = false;
        }
        // Frozen players: zero every walk/idle animation and pin the body to the frozen yaw.
        if (ClientHideState.isFrozen(entity.getUUID())) {
            // Applied after the shrunk branch, so a frozen player also gets its body yaw pinned.
            state.walkAnimationPos = 0.0F;
            state.walkAnimationSpeed = 0.0F;
            state.wornHeadAnimationPos = 0.0F;
            state.ageInTicks = 0.0F;
            state.bodyRot = ClientHideState.frozenYaw(entity.getUUID(), state.bodyRot);
            // Zero head yaw and pitch leave the head aligned with the pinned body.
            state.yRot = 0.0F;
            state.xRot = 0.0F;
        }
        // Paper doll: only the local player, only while its editor is open.
        boolean paperDoll = PaintDollScreen.OPEN
                && entity == Minecraft.getInstance().player;
        // Written on every call, so null clears any mask from an earlier frame.
        boolean[] masked = paperDoll ? PaintDollScreen.HIDDEN_PARTS : null;
        ((HideableParts) state).mecha$setHiddenParts(masked);
        if (paperDoll) {
            // Clear the held-item layers and stacks.
            state.rightHandItemState.clear();
            state.leftHandItemState.clear();
            state.rightHandItemStack = ItemStack.EMPTY;
            state.leftHandItemStack = ItemStack.EMPTY;
            // No item-specific arm poses.
            state.rightArmPose = HumanoidModel.ArmPose.EMPTY;
            state.leftArmPose = HumanoidModel.ArmPose.EMPTY;
            state.isUsingItem = false;
        }
        // Synced pose for every avatar.
        ((PosedAvatar) state).mecha$setPose(ClientPoseState.get(entity.getUUID()));

        // Without a canvas or a vanilla skin, the skin and unlit flag stay as vanilla left them.
        ClientCanvas canvas = ClientCanvasStore.get(entity.getUUID());
        if (canvas == null || state.skin == null) {
            return;
        }

        Identifier texture = canvas.ensureTexture();
        if (texture == null) {
            return;
        }
        // The painted texture replaces the skin texture.
        state.skin = state.skin.with(PlayerSkin.Patch.create(
                Optional.of(new ClientAsset.ResourceTexture(texture, texture)),
                Optional.empty(),
                Optional.empty(),
                Optional.empty()
        ));
        ((UnlitSkin) state).mecha$setUnlit(true);
        } catch (Throwable t) {
            // Best-effort presentation: vanilla already produced a complete state, so failures are ignored.
        }
    }
}
