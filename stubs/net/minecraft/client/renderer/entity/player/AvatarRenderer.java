// Stand-in for Minecraft's AvatarRenderer: a player-like body with its skin, name tag and held items.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class AvatarRenderer<AvatarlikeEntity extends Avatar>
        extends LivingEntityRenderer<AvatarlikeEntity, AvatarRenderState, PlayerModel> {

    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel(context.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5F);
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(AvatarlikeEntity entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.skin = entity instanceof AbstractClientPlayer player ? player.getSkin() : DefaultPlayerSkin.getDefaultSkin();
        // Arm poses are only EMPTY or ITEM here, so bows, crossbows and shields never change the
        // pose as they do in the game.
        boolean rightMain = !(entity instanceof net.minecraft.world.entity.player.Player p) || p.getMainArm() == HumanoidArm.RIGHT;
        state.rightHandItemStack = rightMain ? entity.getMainHandItem() : entity.getOffhandItem();
        state.leftHandItemStack = rightMain ? entity.getOffhandItem() : entity.getMainHandItem();
        state.rightHandItemState.bc$set(state.rightHandItemStack);
        state.leftHandItemState.bc$set(state.leftHandItemStack);
        state.rightArmPose = state.rightHandItemStack.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        state.leftArmPose = state.leftHandItemStack.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
        state.isUsingItem = entity.isUsingItem();
        // The cape is always on and the score below the name is always absent here, ignoring model
        // customisation and the scoreboard.
        state.showCape = true;
        state.scoreText = null;
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return state.skin != null ? state.skin.body().texturePath() : DefaultPlayerSkin.getDefaultTexture();
    }

    /** The body, then the held items (the item-in-hand layer). */
    @Override
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        super.submit(state, poseStack, collector, camera);
        // Held items are recorded as text without a position, not drawn at the model's hands as
        // the game's item-in-hand layer does.
        submitHand(state.rightHandItemState.bc$stack(), "right hand", poseStack, collector);
        submitHand(state.leftHandItemState.bc$stack(), "left hand", poseStack, collector);
    }

    private static void submitHand(ItemStack stack, String hand, PoseStack poseStack, SubmitNodeCollector collector) {
        if (!stack.isEmpty()) collector.bc$submitItem(poseStack, stack, hand, false);
    }
}
