/*
 * Adds a HUD layer that draws a translucent box in the bottom-right corner, listing each ModKeys
 * binding's current key name next to a fixed label. The layout is recomputed each frame from font
 * widths, so rebinding a key resizes the box at once. It reads the shared PaintDollScreen.OPEN
 * flag and the F1 hide option to decide whether to draw at all.
 */
package net.dalriza.blockachameleon.client;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Controls HUD: a small list of the mod's key bindings in the bottom-right corner,
 * each with the key it is currently bound to (see {@link ModKeys}).
 *
 * Hidden while the paint doll screen is open or the GUI is hidden (F1).
 */
public final class ControlsHud {
    private ControlsHud() {}

    private static final int MARGIN = 4;
    private static final int PAD = 3;
    private static final int ROW_H = 10;
    private static final int COL_GAP = 6;     // key <-> label gap

    /**
     * ARGB with alpha 0x80, so roughly half-transparent black.
     */
    private static final int BG = 0x80000000;
    private static final int TITLE = 0xFFFFE7A8;
    private static final int KEY = 0xFFE5C84F;
    private static final int LABEL = 0xFFEDEDED;

    /** One row: a binding and what it does. */
    private record Control(KeyMapping key, String label) {}

    /**
     * Array order is the top-to-bottom row order below the title row.
     */
    private static final Control[] CONTROLS = {
            new Control(ModKeys.OPEN_PAINT, "Paint menu"),
            new Control(ModKeys.TOGGLE_HIDE, "Hide / unhide"),
            new Control(ModKeys.EMOTE_WHEEL, "Emotes"),
            new Control(ModKeys.WHISTLE, "Whistle"),
            new Control(ModKeys.CLONE, "Clone"),
            new Control(ModKeys.REMOVE_CLONE, "Remove clone"),
            new Control(ModKeys.TOGGLE_NAMETAGS, "Nametags"),
            new Control(ModKeys.POV_FOLLOW, "Spectate POV"),
            new Control(ModKeys.FREECAM, "Freecam"),
    };

    public static void register() {
        // Placed before the vanilla chat element in the HUD order, so chat draws over this box.
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                BlockaChameleon.id("controls"),
                ControlsHud::render);
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        if (PaintDollScreen.OPEN) return;

        Minecraft mc = Minecraft.getInstance();
        // No player means no world is loaded, so there is nothing to show.
        if (mc.player == null || mc.options.hideGui) return;

        Font font = mc.font;
        String title = "Controls";

        // Column widths: the widest key name and the widest label.
        int keyW = 0;
        // The title's width is counted into the label column so a short label list still fits the
        // title.
        int labelW = font.width(title);
        for (Control c : CONTROLS) {
            keyW = Math.max(keyW, font.width(keyName(c.key())));
            labelW = Math.max(labelW, font.width(c.label()));
        }

        int width = PAD + keyW + COL_GAP + labelW + PAD;
        // One title row plus one row per control; with the nine controls, 3 + 10 × 10 + 3 = 106
        // pixels.
        int height = PAD + (CONTROLS.length + 1) * ROW_H + PAD;
        // Anchors the box MARGIN pixels from the right and bottom edges; a 480-wide GUI and a
        // 100-wide box give x0 = 376.
        int x0 = g.guiWidth() - MARGIN - width;
        int y0 = g.guiHeight() - MARGIN - height;

        g.fill(x0, y0, x0 + width, y0 + height, BG);
        g.text(font, title, x0 + PAD, y0 + PAD, TITLE, true);

        for (int i = 0; i < CONTROLS.length; i++) {
            Control c = CONTROLS[i];
            // i + 1 skips row 0, which holds the title.
            int y = y0 + PAD + (i + 1) * ROW_H;
            g.text(font, keyName(c.key()), x0 + PAD, y, KEY, true);
            g.text(font, c.label(), x0 + PAD + keyW + COL_GAP, y, LABEL, true);
        }
    }

    private static String keyName(KeyMapping key) {
        return key.getTranslatedKeyMessage().getString();
    }
}
