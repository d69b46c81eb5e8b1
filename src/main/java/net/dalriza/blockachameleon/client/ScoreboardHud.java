/*
 * Draws a points panel at the left edge, centred vertically, listing at most MAX_ROWS entries from
 * ClientScoreboard in the order they arrive, so the rank shown is the list position. It draws only
 * while ClientGameHud reports phase 1 or 2, PaintDollScreen is not open, a player exists and the
 * GUI is not hidden. Each row has a role-coloured stripe, a rank, a name trimmed to fit and
 * right-aligned points. Rows whose name equals the local player's are highlighted.
 */
package net.dalriza.blockachameleon.client;

import java.util.List;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.net.ScoreboardPayload;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Client-side renderer for the scoreboard sidebar. */
public final class ScoreboardHud {
    private static final int MAX_ROWS = 8;
    private static final int WIDTH = 122;
    private static final int MARGIN = 4;
    private static final int HEADER_H = 15;
    private static final int ROW_H = 12;
    private static final int STRIPE_W = 3;
    private static final int PAD = 5;

    // Panel colours.
    private static final int BG = 0xC8121218;
    private static final int HEADER_BG = 0xE01B1B24;
    private static final int BORDER = 0xFF2EB0A0;
    private static final int DIVIDER = 0x552EB0A0;
    private static final int ROW_ALT = 0x14FFFFFF;
    private static final int ROW_ME = 0x355FE0A0;

    private static final int TITLE = 0xFFFFE7A8;
    private static final int RANK = 0xFF8A8F98;
    private static final int NAME = 0xFFEDEDED;
    private static final int NAME_ME = 0xFFFFF4C2;
    private static final int POINTS = 0xFFE5C84F;
    private static final int ROLE_HIDER = 0xFF6BBF59;
    private static final int ROLE_SEEKER = 0xFFE05555;
    private static final int ROLE_OUT = 0xFF9AA0A8;

    private ScoreboardHud() {
    }

    public static void register() {
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                BlockaChameleon.id("points_dashboard"), ScoreboardHud::render);
    }

    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        int phase = ClientGameHud.phase();
        if (phase != 1 && phase != 2) return;
        if (PaintDollScreen.OPEN) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;

        String me = mc.player.getName().getString();
        List<ScoreboardPayload.Entry> all = ClientScoreboard.entries();
        if (all.isEmpty()) return;

        final int rows = Math.min(all.size(), MAX_ROWS);
        final Font font = mc.font;

        // STRIPE_W also serves as bottom padding; eight rows give 15 + 96 + 3 = 114 pixels.
        int height = HEADER_H + rows * ROW_H + STRIPE_W;
        int x0 = MARGIN;
        int x1 = x0 + WIDTH;
        // On a GUI 240 pixels high the panel starts at (240 − 114) / 2 = 63; MARGIN stops it from
        // rising past the top on short screens.
        int y0 = Math.max(MARGIN, (g.guiHeight() - height) / 2);
        int y1 = y0 + height;

        // Panel + border.
        g.fill(x0, y0, x1, y1, BG);
        g.fill(x0, y0, x1, y0 + HEADER_H, HEADER_BG);
        // A one-pixel divider on the last row of the header band.
        g.fill(x0, y0 + HEADER_H - 1, x1, y0 + HEADER_H, DIVIDER);
        border(g, x0, y0, x1, y1, BORDER);

        // Header: mini gem + title.
        int titleY = y0 + (HEADER_H - font.lineHeight) / 2 + 1;
        // The gem centres at x0 + 6, y0 + 6, and the title starts at x0 + 14, to its right.
        diamond(g, x0 + PAD + 1, y0 + HEADER_H / 2 - 1, POINTS);
        g.text(font, "POINTS", x0 + PAD + 9, titleY, TITLE, true);

        // Names start after the stripe and the rank column, whose numbers sit at x0 + 7.
        int nameX = x0 + STRIPE_W + 16;
        int pointsRight = x1 - PAD;

        for (int i = 0; i < rows; i++) {
            ScoreboardPayload.Entry e = all.get(i);
            int rowY = y0 + HEADER_H + i * ROW_H;
            boolean isMe = e.name().equals(me);

            // The local player's tint replaces the alternating stripe, and every row with a
            // matching name gets it; among the rest, odd indices (the 2nd, 4th, …) get the faint
            // stripe.
            if (isMe) {
                g.fill(x0, rowY, x1, rowY + ROW_H, ROW_ME);
            } else if ((i & 1) == 1) {
                g.fill(x0, rowY, x1, rowY + ROW_H, ROW_ALT);
            }
            g.fill(x0, rowY, x0 + STRIPE_W, rowY + ROW_H, roleColor(e.role()));

            int textY = rowY + (ROW_H - font.lineHeight) / 2 + 1;
            g.text(font, Integer.toString(i + 1), x0 + STRIPE_W + 4, textY, RANK, true);

            String points = Integer.toString(e.points());
            int pointsW = font.width(points);
            // Leaves a 6-pixel gap before the points. The span from nameX to pointsRight is 98, so
            // points 18 pixels wide leave 74 for the name. Math.max keeps a negative width away
            // from plainSubstrByWidth when the points are very wide.
            int nameMax = pointsRight - pointsW - 6 - nameX;
            String name = font.plainSubstrByWidth(e.name(), Math.max(0, nameMax));
            g.text(font, name, nameX, textY, isMe ? NAME_ME : NAME, true);
            g.text(font, points, pointsRight - pointsW, textY, isMe ? NAME_ME : POINTS, true);
        }
    }

    /**
     * Any role other than seeker or out, unknown values included, gets the hider colour.
     */
    private static int roleColor(int role) {
        return switch (role) {
            case ScoreboardPayload.ROLE_SEEKER -> ROLE_SEEKER;
            case ScoreboardPayload.ROLE_OUT -> ROLE_OUT;
            default -> ROLE_HIDER;
        };
    }

    /** A small diamond around (cx, cy). */
    private static void diamond(GuiGraphicsExtractor g, int cx, int cy, int color) {
        g.fill(cx - 1, cy - 2, cx + 2, cy - 1, color);
        g.fill(cx - 2, cy - 1, cx + 3, cy + 1, color);
        g.fill(cx - 1, cy + 1, cx + 2, cy + 2, color);
    }

    /**
     * Draws a one-pixel frame just inside the panel rectangle; each fill excludes its end
     * coordinates.
     */
    private static void border(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        g.fill(x0, y0, x1, y0 + 1, color);
        g.fill(x0, y1 - 1, x1, y1, color);
        g.fill(x0, y0, x0 + 1, y1, color);
        g.fill(x1 - 1, y0, x1, y1, color);
    }
}
