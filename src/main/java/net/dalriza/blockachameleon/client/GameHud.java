package net.dalriza.blockachameleon.client;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

/**
 * Game HUD: a countdown timer at the top of the screen during phases 1 and 2,
 * flanked by one icon per remaining hider (left) and per seeker (right).
 *
 * Hidden while the paint doll screen is open or the GUI is hidden (F1).
 */
public final class GameHud {
    private GameHud() {}

    private static final Identifier HIDER_ICON =
            BlockaChameleon.id("textures/gui/hider_top.png");
    private static final Identifier SEEKER_ICON =
            BlockaChameleon.id("textures/gui/seeker_top.png");
    /**
     * Scale factor for the icon texture is ICON / ICON_TEX = 18 / 32 = 0.5625.
     */
    private static final int ICON_TEX = 32;   // source texture is 32x32, resampled down
    private static final int ICON = 18;       // gui icon size (px)
    private static final float NUM_SCALE = 3f;
    private static final float LABEL_SCALE = 1.5f;
    private static final int GAP = 6;         // icon <-> number gap

    public static void register() {
        // Attached before the vanilla chat layer, so chat draws over this HUD.
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                BlockaChameleon.id("game_hud"),
                GameHud::render);
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        int phase = ClientGameHud.phase();
        // Phases 1 and 2 are the only ones that show the countdown and icons.
        if (phase != 1 && phase != 2) return;
        // Don't stack on top of the paint menu.
        if (PaintDollScreen.OPEN) return;

        // Only draw over real gameplay.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;

        Font font = mc.font;
        // Negative seconds are clamped, so the timer never shows a minus sign.
        String num = Integer.toString(Math.max(0, ClientGameHud.seconds()));
        String label = phase == 1 ? "Until Search Starts" : "Until Round Ends";

        int hiders = Math.max(0, ClientGameHud.hidersLeft());
        int seekers = Math.max(0, ClientGameHud.seekers());

        int numW = Math.round(font.width(num) * NUM_SCALE);
        int numH = Math.round(font.lineHeight * NUM_SCALE);
        int centerX = g.guiWidth() / 2;

        // Big countdown centered at the top edge of the screen.
        int numTop = 4;
        int numLeft = centerX - numW / 2;
        int numRight = centerX + numW / 2;
        // With a 27 px tall number, (27 - 18) / 2 = 4, so the icons start at y 8.
        int iconTop = numTop + (numH - ICON) / 2; // vertically centered on the number

        // Hiders (toward the screen's left), seekers (toward the right).
        drawIconRow(g, HIDER_ICON, numLeft - GAP, iconTop, hiders, numLeft - GAP, false);
        // The seeker row's space runs from its anchor to the right screen edge.
        drawIconRow(g, SEEKER_ICON, numRight + GAP, iconTop, seekers, g.guiWidth() - (numRight + GAP), true);

        drawScaledCentered(g, font, num, centerX, numTop, NUM_SCALE, 0xFFFFFFFF);
        drawScaledCentered(g, font, label, centerX, numTop + numH + 4, LABEL_SCALE, 0xFFFFFFFF);
    }

    /**
     * Draws {@code count} icons growing away from {@code anchor}, compacting their
     * overlap so the whole row fits inside {@code avail} pixels.
     *
     * @param growRight true = row extends to the right of {@code anchor}; false = to the left.
     */
    private static void drawIconRow(GuiGraphicsExtractor g, Identifier tex, int anchor, int iconTop, int count,
                                     int avail, boolean growRight) {
        if (count <= 0) return;
        int step = ICON;
        if (count > 1) {
            // Overlap icons just enough to fit, e.g. avail 100 with 10 icons gives (100 - 18) / 9
            // = 9 px per step. Steps never go below 3 px, so very long rows or avail below ICON
            // can spill past avail.
            int maxStep = (avail - ICON) / (count - 1);
            if (maxStep < step) step = Math.max(3, maxStep);
        }
        for (int i = 0; i < count; i++) {
            // Leftward rows are laid out so the last icon's right edge touches the anchor.
            int x = growRight ? anchor + i * step : anchor - ICON - (count - 1 - i) * step;
            drawIcon(g, tex, x, iconTop);
        }
    }

    /** Draws a single 32x32 icon resampled down to {@link #ICON} px at gui-space (x, y). */
    private static void drawIcon(GuiGraphicsExtractor g, Identifier tex, int x, int y) {
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        // The float cast is required, since 18 / 32 in int math is 0 and would draw nothing.
        float s = (float) ICON / ICON_TEX;
        pose.scale(s, s);
        // Source coords are in texels (pre-scale); model is scaled to ICON for output.
        g.blit(RenderPipelines.GUI_TEXTURED, tex, 0, 0, 0f, 0f, ICON_TEX, ICON_TEX, ICON_TEX, ICON_TEX);
        pose.popMatrix();
    }

    private static void drawScaledCentered(GuiGraphicsExtractor g, Font font, String text, int centerX, int topY,
                                            float scale, int color) {
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(centerX, topY);
        pose.scale(scale, scale);
        // The offset is in unscaled font units because the pose scales it along with the text.
        g.text(font, text, -font.width(text) / 2, 0, color, true);
        pose.popMatrix();
    }
}
