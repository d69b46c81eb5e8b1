/*
 * Adds a HUD layer drawn just before the chat layer. On each render it shows the color from
 * ClientPaintState as a 16-pixel swatch with a dark one-pixel border and its hex code beside it.
 * It draws only when a player exists, the GUI is not hidden, and a Chameleon Pencil is in either
 * hand.
 */
package net.dalriza.blockachameleon.client;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.item.ModItems;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Top-left HUD overlay shown while holding the Chameleon Pencil in either hand:
 * a swatch of the last used color and its hex code.
 */
public final class PaintHud {
    private PaintHud() {}

    public static void register() {
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                BlockaChameleon.id("paint_swatch"),
                PaintHud::render
        );
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.options.hideGui) return;
        if (!holdingPaintTool(player)) return;

        int color = ClientPaintState.getLastColor();

        int x = 6;
        int y = 6;
        int size = 16;
        // Draws a rectangle one pixel larger on every side, in ARGB black with alpha 0xC0, which
        // shows as a translucent frame around the swatch.
        g.fill(x - 1, y - 1, x + size + 1, y + size + 1, 0xC0000000);
        // The stored color is drawn unchanged, so its alpha byte decides how opaque the swatch is.
        g.fill(x, y, x + size, y + size, color);

        // The mask drops the alpha byte so that only RGB is printed, for example 0xFF3A7BD5
        // becomes "#3A7BD5".
        String hex = String.format("#%06X", color & 0xFFFFFF);
        // With y = 6 and size = 16, the text is drawn at x = 27 and y = 10, which places roughly
        // 8-pixel-tall text about halfway down the swatch.
        g.text(mc.font, hex,
                x + size + 5, y + (size / 2 - 4),
                0xFFFFFFFF);
    }

    private static boolean holdingPaintTool(Player player) {
        return isPaintTool(player.getMainHandItem()) || isPaintTool(player.getOffhandItem());
    }

    private static boolean isPaintTool(ItemStack stack) {
        // Compares the item by identity, so the stack's count and components are ignored.
        return stack.getItem() == ModItems.CHAMELEON_PENCIL;
    }
}
