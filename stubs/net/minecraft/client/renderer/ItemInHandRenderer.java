// Stand-in for Minecraft's ItemInHandRenderer: the first-person hands; each held item is submitted where the arm holds it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    /** Both hands, main hand first. */
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector collector,
                                     AbstractClientPlayer player, int light) {
        float pitch = player.xRotO + (player.getXRot() - player.xRotO) * partialTick;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack item = player.getItemInHand(hand);
            if (item.isEmpty()) continue;
            poseStack.pushPose();
            // Swing and equip progress are fixed at 0 here, so held items never swing or lower.
            // The game's renderer takes both from the player's attack and item switch.
            renderArmWithItem(player, partialTick, pitch, hand, 0.0F, item, 0.0F, poseStack, collector, light);
            poseStack.popPose();
        }
    }

    private void renderArmWithItem(AbstractClientPlayer player, float partialTicks, float pitch, InteractionHand hand,
                                   float swingProgress, ItemStack item, float equipProgress, PoseStack poseStack,
                                   SubmitNodeCollector collector, int light) {
        boolean mainHand = hand == InteractionHand.MAIN_HAND;
        HumanoidArm arm = mainHand ? player.getMainArm()
                : player.getMainArm() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        int side = arm == HumanoidArm.RIGHT ? 1 : -1;
        poseStack.translate(side * 0.56F, -0.52F + equipProgress * -0.6F, -0.72F);
        collector.bc$submitItem(poseStack, item, mainHand ? "main hand" : "off hand", true);
    }
}
