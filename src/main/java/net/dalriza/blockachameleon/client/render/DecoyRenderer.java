/*
 * Draws a decoy entity with the player model and picks its skin during render-state extraction,
 * trying the client's captured canvas for this decoy first, then the owner's skin from the
 * connection's player list, then the default skin. extractRenderState writes the chosen texture,
 * owner, unlit flag and pose id into the AvatarRenderState through the mecha$ interfaces.
 * setupRotations and getTextureLocation later read those values back from the same state object,
 * so both depend on extraction having run first for that frame. Walk, age and item-use values are
 * zeroed so the model holds a still pose.
 */
package net.dalriza.blockachameleon.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;
import java.util.UUID;

import net.dalriza.blockachameleon.client.ClientCanvas;
import net.dalriza.blockachameleon.client.DecoyOwned;
import net.dalriza.blockachameleon.client.DecoySkinStore;
import net.dalriza.blockachameleon.client.HideableParts;
import net.dalriza.blockachameleon.client.PoseRig;
import net.dalriza.blockachameleon.client.PosedAvatar;
import net.dalriza.blockachameleon.client.UnlitSkin;
import net.dalriza.blockachameleon.entity.DecoyEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Draws a decoy as a player: the captured canvas if the client has it,
 * otherwise the owner's tab-list skin, otherwise the default skin.
 * The captured canvas is drawn unlit; the pose comes from the decoy entity.
 */
public class DecoyRenderer extends LivingEntityRenderer<DecoyEntity, AvatarRenderState, PlayerModel> {

    public DecoyRenderer(EntityRendererProvider.Context context) {
        // The last argument is the shadow radius; zero means the decoy casts no shadow.
        super(context, new PlayerModel(context.bakeLayer(ModelLayers.PLAYER), false), 0.0F);
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(DecoyEntity entity, AvatarRenderState state, float partialTick) {
        // The base extraction fills the shared living-entity fields first; the code below then
        // overrides the skin and animation values it set.
        super.extractRenderState(entity, state, partialTick);

        UUID owner = entity.getOwnerId();
        Identifier texture = null;
        // The canvas is looked up by the decoy's own UUID, not the owner's. ensureTexture can
        // still return null, and then the owner or default skin path below is used.
        ClientCanvas canvas = DecoySkinStore.get(entity.getUUID());
        if (canvas != null) {
            texture = canvas.ensureTexture();
        }

        if (texture != null) {
            // Captured canvas: keep the current skin's other settings and swap in the body texture.
            PlayerSkin base = state.skin != null ? state.skin : DefaultPlayerSkin.getDefaultSkin();
            // Only the body slot of the patch is filled; the three empty slots leave the base
            // skin's other values as they were.
            state.skin = base.with(PlayerSkin.Patch.create(
                    Optional.of(new ClientAsset.ResourceTexture(texture, texture)),
                    Optional.empty(), Optional.empty(), Optional.empty()));
        } else {
            // Without a canvas texture, the owner's skin wins whenever the owner is listed on the
            // current connection.
            PlayerSkin ownerSkin = resolveOwnerSkin(owner);
            if (ownerSkin != null) {
                state.skin = ownerSkin;
            } else if (state.skin == null) {
                state.skin = DefaultPlayerSkin.getDefaultSkin();
            }
        }

        ((DecoyOwned) state).mecha$setDecoyOwner(owner);
        ((DecoyOwned) state).mecha$setDecoyTexture(texture);
        ((UnlitSkin) state).mecha$setUnlit(texture != null);
        ((PosedAvatar) state).mecha$setPose(entity.getPoseId());
        // Decoys show all parts.
        ((HideableParts) state).mecha$setHiddenParts(null);

        // Frozen: no walk, idle or item-use animation.
        state.walkAnimationPos = 0.0F;
        state.walkAnimationSpeed = 0.0F;
        state.ageInTicks = 0.0F;
        state.wornHeadAnimationPos = 0.0F;
        state.isUsingItem = false;
    }

    @Override
    protected void setupRotations(AvatarRenderState state, PoseStack poseStack, float bob, float yRot) {
        super.setupRotations(state, poseStack, bob, yRot);
        // The pose's body transform is applied after the standard rotations, so it works in the
        // decoy's already-turned frame. It reads the pose id stored during extraction.
        PoseRig.applyBody(poseStack, ((PosedAvatar) state).mecha$getPose());
    }

    @Override
    protected boolean shouldShowName(DecoyEntity entity, double distanceToCamera) {
        // Decoys never show a name tag, at any distance.
        return false;
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        // A non-null value here is the captured canvas stored during extraction. Otherwise the
        // body texture of the chosen skin is used, and the default texture only if the state has
        // no skin.
        Identifier texture = ((DecoyOwned) state).mecha$getDecoyTexture();
        if (texture != null) {
            return texture;
        }
        return state.skin != null ? state.skin.body().texturePath() : DefaultPlayerSkin.getDefaultTexture();
    }

    /**
     * Returns null when there is no owner, no connection, or the owner is not in the connection's
     * player list. The caller treats every null the same way.
     */
    private static PlayerSkin resolveOwnerSkin(UUID owner) {
        if (owner == null) {
            return null;
        }
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            return null;
        }
        PlayerInfo info = connection.getPlayerInfo(owner);
        return info != null ? info.getSkin() : null;
    }
}
