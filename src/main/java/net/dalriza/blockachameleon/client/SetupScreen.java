/*
 * Builds the client screen where a game is configured before it starts. The left column holds six
 * numeric settings with step arrows and a whistle-spam toggle, the right column holds a map list
 * with an animated preview and map/lobby buttons, and a Start button spans both columns. State is
 * seeded from an OpenSetupPayload, and updateFrom later swaps in fresh map and lobby data without
 * touching edited values. Every frame, geometry is recomputed from the screen size by small helper
 * methods, and drawing and hit testing share those helpers, so the two stay aligned. Steppers and
 * the toggle change only local fields until Start sends them to the server.
 */
package net.dalriza.blockachameleon.client;

import java.util.ArrayList;
import java.util.List;

import net.dalriza.blockachameleon.net.ApplySetupPayload;
import net.dalriza.blockachameleon.net.MapActionPayload;
import net.dalriza.blockachameleon.net.OpenSetupPayload;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Returns false from isPauseScreen, so opening it in single-player does not pause the world.
 */
public class SetupScreen extends Screen {

    /**
     * Colours are packed ARGB ints with alpha in the top byte, so 0x55000000 is translucent black
     * and 0xFF… values are opaque.
     */
    private static final int TEXT_WHITE = 0xFFF5F5F5;
    private static final int TEXT_GRAY = 0xFFBFC4BF;
    private static final int HINT_YELLOW = 0xFFFFE24A;
    private static final int COUNTER_GREEN = 0xFF6FE06F;
    private static final int GREEN_BORDER = 0xFF52E05C;
    private static final int GREEN_BORDER_HOVER = 0xFF8CF593;
    private static final int GREEN_FILL = 0xCC1FA02F;
    private static final int MAGENTA = 0xFFE0389D;
    private static final int MAGENTA_HOVER = 0xFFFF6CC0;
    private static final int MAGENTA_GLOW = 0x44E0389E;
    private static final int PANEL_FILL = 0x55000000;
    private static final int PANEL_EDGE = 0x22FFFFFF;
    private static final int BAR_FILL = 0x66000000;
    private static final int BTN_FILL = 0x88101010;
    private static final int UNDERLINE = 0xCCFFFFFF;
    private static final int WHITE_BORDER = 0xFFEFEFEF;

    /**
     * Layout sizes in GUI pixels; CONTENT_MAX_W caps the width of both columns together, and
     * ROW_PITCH is the vertical distance between setting rows.
     */
    private static final int CONTENT_MAX_W = 440;
    private static final int COL_GAP = 24;
    private static final int TOP_Y = 26;
    private static final int ROW_PITCH = 26;
    private static final int BAR_H = 14;
    private static final int STEP_W = 14;
    private static final int MAP_PITCH = 22;
    private static final int MAP_BAR_H = 18;
    private static final int PREVIEW_W = 128;
    private static final int PREVIEW_H = 72;
    /**
     * One full pass through all preview frames takes this many milliseconds, however many frames a
     * map has.
     */
    private static final long SPIN_MS = 24_000L;
    private static final int BTN_H = 16;

    /**
     * One numeric setting; value is the only mutable field and clicks keep it within min..max,
     * moving by step (or five steps with Shift).
     */
    private static final class Row {
        final String label;
        final String desc;
        final int min;
        final int max;
        final int step;
        int value;

        Row(String label, String desc, int value, int min, int max, int step) {
            this.label = label;
            this.desc = desc;
            this.value = value;
            this.min = min;
            this.max = max;
            this.step = step;
        }
    }

    /**
     * Thin wrapper so the list holds one entry per map sent by the server.
     */
    private record MapRow(OpenSetupPayload.MapEntry entry) {}

    // timeHide, timeSeek, seekers, whistleSeconds, revealSeconds, dashboardSeconds
    private static final int[] DEFAULTS = { 30, 120, 1, 8, 5, 30 };

    /**
     * Index order matters: mouseClicked reads rows[0..5] positionally into ApplySetupPayload, and
     * Reset pairs each index with DEFAULTS.
     */
    private final Row[] rows;
    /**
     * Carried through unchanged into ApplySetupPayload; nothing on this screen edits it.
     */
    private final int rounds;
    private boolean whistleSpam;
    private boolean lobbySet;
    private final List<MapRow> mapRows = new ArrayList<>();
    /**
     * Absolute index into mapRows (scroll already added), or -1; recomputed every frame before the
     * preview is drawn.
     */
    private int hoveredMap = -1;
    private int selectedMapId = -1; // map queued as next round's start; -1 = random
    /**
     * Index of the first map row shown; clamped to 0..size-visible both in extractRenderState and
     * in mouseScrolled.
     */
    private int scroll;

    public SetupScreen(OpenSetupPayload s) {
        super(Component.literal("Game Setup"));
        this.rounds = s.rounds();
        // The six rows here are the settings that Start sends; each Row takes its initial value
        // from the payload and its min, max and step from this table.
        this.rows = new Row[] {
                new Row("Hide time (sec)", "*Head start for hiders", s.hideSeconds(), 5, 3600, 5),
                new Row("Seek time (sec)", "*Time to catch everyone", s.seekSeconds(), 5, 7200, 10),
                new Row("Seekers per round", "*Chosen each round", s.seekers(), 1, 32, 1),
                new Row("Auto-whistle (sec)", "*Hiders give a tell", s.whistleSeconds(), 1, 600, 1),
                new Row("Reveal time (sec)", "*End-of-round reveal", s.revealSeconds(), 0, 600, 1),
                new Row("Dashboard (sec)", "*Points refresh rate", s.dashboardSeconds(), 1, 600, 5)
        };
        this.whistleSpam = s.whistleSpam();
        // Besides copying maps and the lobby flag, this also fires preview requests for maps that
        // need them.
        applyMapsAndLobby(s);
    }

    /** A fresh snapshot re-syncs maps/lobby without destroying the layout the user is editing. */
    public void updateFrom(OpenSetupPayload s) {
        // applyMapsAndLobby only appends, so the list is cleared first or every refresh would
        // duplicate entries; Row values and whistleSpam are left as the user set them, and scroll
        // is re-clamped on the next frame.
        mapRows.clear();
        applyMapsAndLobby(s);
        // Drop the selection if that map is gone.
        if (selectedRow() == null) selectedMapId = -1;
    }

    /**
     * Linear search by id rather than index, so a selection still resolves after the list is
     * rebuilt or scrolled; returns null when no entry has selectedMapId.
     */
    private MapRow selectedRow() {
        for (MapRow mr : mapRows) {
            if (mr.entry().id() == selectedMapId) return mr;
        }
        return null;
    }

    private void applyMapsAndLobby(OpenSetupPayload s) {
        // Appends to mapRows without clearing; callers decide whether old rows must go first.
        lobbySet = s.lobbySet();
        for (OpenSetupPayload.MapEntry me : s.maps()) {
            mapRows.add(new MapRow(me));
            // Only request previews we don't already hold.
            if (me.frameCount() > 0 && ClientPreviewCache.needsRequest(me.id(), me.revision())) {
                // A request is sent only for entries with at least one frame, and only when
                // ClientPreviewCache.needsRequest reports that this id and revision still need
                // one.
                net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                        .send(new net.dalriza.blockachameleon.net.RequestPreviewPayload(me.id()));
            }
        }
    }

    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void removed() {
        // Frees the cached preview textures when the screen closes, before the superclass runs its
        // own teardown.
        ClientPreviewCache.releaseTextures();
        super.removed();
    }

    /**
     * Covers the whole screen with translucent black instead of the default background.
     */
    public void extractBackground(net.minecraft.client.gui.GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        // Dim the world behind the screen.
        g.fill(0, 0, this.width, this.height, 0x99000000);
    }

    @Override
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        // The superclass draws its registered widgets first; everything below is painted on top of
        // them.
        super.extractRenderState(g, mouseX, mouseY, a);

        // Corner summary of the server state.
        g.text(this.font, "BlockaChameleon Setup   Maps:" + mapRows.size()
                + "   Lobby:" + (lobbySet ? "Set" : "None"), 6, 6, 0xFF9AA599, false);

        // Left panel bottom includes the toggle row at index rows.length: rowY(6)=26+156=182, plus
        // 10+14+6 gives 212.
        int leftBottom = rowY(rows.length) + 10 + BAR_H + 6;
        panel(g, leftX0() - 8, TOP_Y - 8, leftX1() + 8, leftBottom);
        // The right panel stretches down to just below Reset Defaults, so it grows with the number
        // of visible map rows.
        panel(g, rightX0() - 8, TOP_Y - 8, rightX1() + 8, resetY() + BTN_H + 8);

        for (int i = 0; i < rows.length; i++) drawNumericRow(g, rows[i], i, mouseX, mouseY);
        drawToggleRow(g, mouseX, mouseY);

        int rx0 = rightX0();
        int rx1 = rightX1();
        g.text(this.font, "\u00a7lMap", rx0, TOP_Y, TEXT_WHITE, false);

        int visible = shownMapRows();
        // Clamped each frame because a resize or updateFrom can shrink the list; with 10 maps and
        // 4 visible, scroll ends up in 0..6.
        scroll = Math.max(0, Math.min(scroll, mapRows.size() - visible));
        // Hover is resolved before drawPreviewBox so the preview follows the pointer in the same
        // frame.
        hoveredMap = mapRowAt(mouseX, mouseY);
        drawPreviewBox(g, rx0, rx1);
        for (int i = 0; i < visible; i++) {
            drawMapRow(g, mapRows.get(scroll + i), scroll + i, i);
        }

        // The y where the next row slot would begin, used as the top of the status line.
        int afterList = mapRowY(visible);
        if (mapRows.isEmpty()) {
            g.text(this.font, "\u00a77no maps yet", rx0, afterList + 2, TEXT_GRAY, false);
        } else if (mapRows.size() > visible) {
            // Shows a 1-based range, e.g. scroll 2 with 4 visible of 10 reads "3-6 of 10".
            g.text(this.font, "\u00a77" + (scroll + 1) + "-" + (scroll + visible)
                    + " of " + mapRows.size() + " \u00a78\u2014 scroll", rx0, afterList + 2, TEXT_GRAY, false);
            drawScrollbar(g, rx1, visible);
        }

        borderBtn(g, rx0, addMapY(), rx1, addMapY() + BTN_H, "Add Map Here",
                hitAddMap(mouseX, mouseY) ? GREEN_BORDER_HOVER : GREEN_BORDER);
        borderBtn(g, rx0, lobbyY(), rx1, lobbyY() + BTN_H,
                lobbySet ? "Set Lobby Here \u00a7a(set)" : "Set Lobby Here \u00a7c(not set)",
                hitLobby(mouseX, mouseY) ? GREEN_BORDER_HOVER : GREEN_BORDER);
        borderBtn(g, rx0, resetY(), rx1, resetY() + BTN_H, "Reset Defaults",
                hitReset(mouseX, mouseY) ? MAGENTA_HOVER : MAGENTA);

        String hint = "*picture: /setup picture <name>";
        g.text(this.font, hint, rx1 - this.font.width(hint), resetY() + BTN_H + 10, HINT_YELLOW, false);

        String styleLine = "Classic - Paint yourself. Hide until the end to win";
        if (resetY() + BTN_H + 22 < saveY() - 12) {
            g.text(this.font, "\u00a7a" + styleLine, contentX1() - this.font.width(styleLine),
                    saveY() - 12, COUNTER_GREEN, false);
        }

        // The Start label reflects the current selection, matching the command that a click will
        // send.
        MapRow selected = selectedRow();
        String startLabel = selected == null ? "\u00a7lStart Game \u00a77(random maps)"
                : "\u00a7lStart Game \u00a77on \u00a7f" + selected.entry().name();
        borderBtn(g, contentX0(), saveY(), contentX1(), saveY() + 18, startLabel,
                hitStart(mouseX, mouseY) ? GREEN_BORDER_HOVER : GREEN_BORDER);

        // The ESC box is only drawn; closing on Escape comes from Screen's default key handling.
        int backY = this.height - 14;
        g.fill(contentX0(), backY - 1, contentX0() + 22, backY + 9, BTN_FILL);
        frame(g, contentX0(), backY - 1, contentX0() + 22, backY + 9, WHITE_BORDER);
        g.centeredText(this.font, "ESC", contentX0() + 11, backY, TEXT_WHITE);
        g.text(this.font, "Back (don't save)", contentX0() + 27, backY, TEXT_GRAY, false);
    }

    /**
     * Draws one setting: label and hint on the first line, then a bar 10 px lower with STEP_W-wide
     * '<' and '>' cells at its ends, the same rectangles that mouseClicked tests.
     */
    private void drawNumericRow(net.minecraft.client.gui.GuiGraphicsExtractor g, Row r, int i, int mx, int my) {
        int y = rowY(i);
        int x0 = leftX0();
        int x1 = leftX1();
        g.text(this.font, r.label, x0, y, TEXT_WHITE, false);
        g.text(this.font, r.desc, x1 - this.font.width(r.desc), y, HINT_YELLOW, false);

        int by = y + 10;
        // Hover glow covers the label line and bar together (ROW_PITCH-2 tall), though clicks only
        // act on the two arrow cells.
        boolean hovered = within(mx, my, x0, y, x1 - x0, ROW_PITCH - 2);
        g.fill(x0, by, x1, by + BAR_H, BAR_FILL);
        g.fill(x0, by + BAR_H, x1, by + BAR_H + 1, UNDERLINE);
        if (hovered) {
            g.fill(x0, by, x1, by + BAR_H, MAGENTA_GLOW);
            frame(g, x0 - 2, by - 2, x1 + 2, by + BAR_H + 2, MAGENTA);
        }

        int sub0 = x0;
        int sub1 = sub0 + STEP_W;
        int add1 = x1;
        int add0 = add1 - STEP_W;
        boolean minusHovered = within(mx, my, sub0, by, STEP_W, BAR_H);
        boolean plusHovered = within(mx, my, add0, by, STEP_W, BAR_H);
        // Arrow cells darken independently so the user sees which end a click will hit.
        g.fill(sub0, by, sub1, by + BAR_H, minusHovered ? 0xCC202020 : 0x88000000);
        g.centeredText(this.font, "<", sub0 + STEP_W / 2, by + 3, minusHovered ? MAGENTA_HOVER : TEXT_WHITE);
        g.fill(add0, by, add1, by + BAR_H, plusHovered ? 0xCC202020 : 0x88000000);
        g.centeredText(this.font, ">", add0 + STEP_W / 2, by + 3, plusHovered ? MAGENTA_HOVER : TEXT_WHITE);

        g.centeredText(this.font, "\u00a7l" + r.value, (sub1 + add0) / 2, by + 3, TEXT_WHITE);
        // Range printed small, butting the right edge.
        String range = r.min + "~" + r.max;
        // The range text ends 4 px left of the '>' cell, so it sits beside the value without
        // covering the arrow.
        g.text(this.font, range, add0 - 4 - this.font.width(range), by + 3, COUNTER_GREEN, false);
    }

    /**
     * The toggle sits one ROW_PITCH below the last numeric row (index rows.length); the whole bar
     * flips it, and its arrows are decorative.
     */
    private void drawToggleRow(net.minecraft.client.gui.GuiGraphicsExtractor g, int mx, int my) {
        int y = rowY(rows.length);
        int x0 = leftX0();
        int x1 = leftX1();
        g.text(this.font, "Whistle spam", x0, y, TEXT_WHITE, false);
        String desc = "*No whistle cooldown";
        g.text(this.font, desc, x1 - this.font.width(desc), y, HINT_YELLOW, false);

        int by = y + 10;
        boolean hovered = hitToggle(mx, my);
        int sub1 = x0 + STEP_W;
        int add0 = x1 - STEP_W;
        // Green fill marks On; Off uses the same dark bar as the numeric rows.
        if (whistleSpam) {
            g.fill(x0, by, x1, by + BAR_H, GREEN_FILL);
        } else {
            g.fill(x0, by, x1, by + BAR_H, BAR_FILL);
        }
        g.fill(x0, by + BAR_H, x1, by + BAR_H + 1, UNDERLINE);
        if (hovered) {
            frame(g, x0 - 2, by - 2, x1 + 2, by + BAR_H + 2, MAGENTA);
        }
        g.fill(x0, by, sub1, by + BAR_H, 0x88000000);
        g.centeredText(this.font, "<", x0 + STEP_W / 2, by + 3, TEXT_WHITE);
        g.fill(add0, by, x1, by + BAR_H, 0x88000000);
        g.centeredText(this.font, ">", add0 + STEP_W / 2, by + 3, TEXT_WHITE);

        g.centeredText(this.font, whistleSpam ? "\u00a7lOn" : "\u00a7lOff", (sub1 + add0) / 2, by + 3, TEXT_WHITE);
    }

    /**
     * The preview box is centred in the right column; it shows the hovered map, else the selected
     * one, else the first map, with a text placeholder until a texture exists.
     */
    private void drawPreviewBox(net.minecraft.client.gui.GuiGraphicsExtractor g, int rx0, int rx1) {
        int y = previewY();
        int px0 = (rx0 + rx1) / 2 - PREVIEW_W / 2;
        int px1 = px0 + PREVIEW_W;
        g.fill(px0, y, px1, y + PREVIEW_H, 0xAA0A0A0A);
        frame(g, px0 - 1, y - 1, px1 + 1, y + PREVIEW_H + 1, WHITE_BORDER);

        MapRow preview = (hoveredMap >= 0 && hoveredMap < mapRows.size()) ? mapRows.get(hoveredMap) : selectedRow();
        // Falls back to the first map so the box has content even with nothing hovered or
        // selected.
        if (preview == null && !mapRows.isEmpty()) preview = mapRows.get(0);

        String placeholder = "\u00a77no maps";
        if (preview != null) {
            // An entry with frames reads "loading" until textures arrive; an entry with no frames
            // reads "no picture".
            placeholder = preview.entry().frameCount() > 0 ? "\u00a77loading\u2026" : "\u00a77no picture";
            ClientPreviewCache.Anim a = ClientPreviewCache.get(preview.entry().id());
            if (a != null && a.frameCount() > 0) {
                int mapId = preview.entry().id();
                net.minecraft.resources.Identifier t1 = null;
                net.minecraft.resources.Identifier t2 = null;
                float morph = 0f;
                // Frames cycle only once ClientPreviewCache reports the animation complete and it
                // has more than one frame; otherwise a still frame is shown.
                if (a.complete() && a.frameCount() > 1) {
                    // Continuous position over one spin; cross-fade between neighbouring frames.
                    double pos = (System.currentTimeMillis() % SPIN_MS) / (double) SPIN_MS * a.frameCount();
                    // Worked example: 12 frames and a clock at 13000 ms into the 24000 ms cycle
                    // give pos 6.5, so frame 6 is drawn with frame 7 at half strength; each frame
                    // lasts 2000 ms.
                    int a1 = (int) pos;
                    t1 = a.texture(mapId, a1);
                    // Modulo wraps the last frame back to frame 0, so the loop cross-fades
                    // smoothly.
                    t2 = a.texture(mapId, (a1 + 1) % a.frameCount());
                    morph = (float) (pos - a1);
                } else {
                    // Still arriving (or single frame): show the first frame that has a texture.
                    for (int i = 0; i < a.frameCount(); i++) {
                        // Picks the lowest-index frame that already has a texture, since frames
                        // may arrive out of order.
                        if ((t1 = a.texture(mapId, i)) != null) break;
                    }
                }
                if (t1 != null) {
                    int iw = a.width;
                    int ih = a.height;
                    // Fit inside the box without cropping.
                    float scale = Math.min((float) PREVIEW_W / iw, (float) PREVIEW_H / ih);
                    // Example: a 256x128 image gives scale min(0.5, 0.5625)=0.5, drawn as 128x64
                    // with 4 px of padding above and below.
                    float dw = iw * scale;
                    float dh = ih * scale;
                    // Translating and scaling the pose lets the blits use the image's own pixel
                    // size while landing centred in the box.
                    org.joml.Matrix3x2fStack pose = g.pose();
                    pose.pushMatrix();
                    pose.translate(px0 + (PREVIEW_W - dw) / 2f, y + (PREVIEW_H - dh) / 2f);
                    pose.scale(scale, scale);
                    // Base frame, then the next frame fades in over it.
                    g.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, t1, 0, 0, 0f, 0f, iw, ih, iw, ih);
                    // The fade amount goes into the alpha byte with a white tint; morph 0.5 gives
                    // alpha 127, i.e. 0x7FFFFFFF, and at 0 the second blit is skipped.
                    int morphAlpha = (int) (morph * 255);
                    if (t2 != null && morphAlpha > 0) {
                        g.blit(net.minecraft.client.renderer.RenderPipelines.GUI_TEXTURED, t2, 0, 0, 0f, 0f, iw, ih, iw, ih,
                                (morphAlpha << 24) | 0x00FFFFFF);
                    }
                    // Restores the pose so later text and fills are not scaled.
                    pose.popMatrix();
                    // Null means a picture was drawn, which suppresses the placeholder.
                    placeholder = null;
                }
            }
        }
        if (placeholder != null) {
            g.centeredText(this.font, placeholder, (px0 + px1) / 2, y + PREVIEW_H / 2 - 4, TEXT_GRAY);
        }
        // The name is drawn even over a picture, so the user knows which map is shown.
        if (preview != null) {
            // Map name along the bottom edge.
            g.centeredText(this.font, "\u00a7l" + preview.entry().name(),
                    (px0 + px1) / 2, y + PREVIEW_H - 11, TEXT_WHITE);
        }
    }

    /**
     * idx is the absolute list index used for hover and selection comparisons; visIdx is the
     * on-screen slot that sets y.
     */
    private void drawMapRow(net.minecraft.client.gui.GuiGraphicsExtractor g, MapRow mr, int idx, int visIdx) {
        int y = mapRowY(visIdx);
        int rx0 = rightX0();
        int rx1 = rightX1();
        boolean hovered = idx == hoveredMap;
        boolean sel = mr.entry().id() == selectedMapId;
        // Hover and selection share the green fill; only the selected row also gets a border.
        g.fill(rx0, y, rx1, y + MAP_BAR_H, (hovered || sel) ? GREEN_FILL : 0x66000000);
        g.fill(rx0, y + MAP_BAR_H, rx1, y + MAP_BAR_H + 1, 0x66FFFFFF);
        if (sel) frame(g, rx0, y, rx1, y + MAP_BAR_H, hovered ? GREEN_BORDER_HOVER : GREEN_BORDER);

        // Text is cut to the column width minus 10 px, matching the 5 px left inset, so long names
        // never spill past the row.
        String name = this.font.plainSubstrByWidth("\u00a7l#" + mr.entry().id() + " "
                + mr.entry().name(), rx1 - rx0 - 10);
        g.text(this.font, name, rx0 + 5, y + 5, TEXT_WHITE, false);
    }

    private void drawScrollbar(net.minecraft.client.gui.GuiGraphicsExtractor g, int rx1, int visible) {
        int y0 = listTop();
        int y1 = mapRowY(visible) - 3;
        int h = y1 - y0;
        // Thumb height is proportional to the visible share with an 8 px minimum; e.g. track 80, 4
        // of 10 visible gives 32.
        int thumb = Math.max(8, h * visible / mapRows.size());
        int maxScroll = mapRows.size() - visible;
        // Only reached when the list overflows, so maxScroll is at least 1; example: track 80,
        // thumb 32, scroll 3 of 6 puts the thumb 24 px down.
        int t0 = y0 + (h - thumb) * scroll / maxScroll;
        g.fill(rx1 + 3, y0, rx1 + 5, y1, 0x66000000);
        g.fill(rx1 + 3, t0, rx1 + 5, t0 + thumb, UNDERLINE);
    }

    private static void panel(net.minecraft.client.gui.GuiGraphicsExtractor g, int x0, int y0, int x1, int y1) {
        g.fill(x0, y0, x1, y1, PANEL_FILL);
        frame(g, x0, y0, x1, y1, PANEL_EDGE);
    }

    /**
     * Draws four 1 px edges inside the rectangle, so the frame never extends past x1 or y1.
     */
    private static void frame(net.minecraft.client.gui.GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int c) {
        g.fill(x0, y0, x1, y0 + 1, c);
        g.fill(x0, y1 - 1, x1, y1, c);
        g.fill(x0, y0, x0 + 1, y1, c);
        g.fill(x1 - 1, y0, x1, y1, c);
    }

    private void borderBtn(net.minecraft.client.gui.GuiGraphicsExtractor g, int x0, int y0, int x1, int y1,
                           String label, int borderColor) {
        g.fill(x0, y0, x1, y1, BTN_FILL);
        frame(g, x0, y0, x1, y1, borderColor);
        // The label's top is 4 px above the vertical centre, which centres roughly an 8 px line of
        // text.
        g.centeredText(this.font, label, (x0 + x1) / 2, (y0 + y1) / 2 - 4, TEXT_WHITE);
    }

    private int contentW() {
        // Leaves 24 px on each side and caps at 440; a 400-wide screen gives 352, a 1000-wide one
        // 440.
        return Math.min(this.width - 48, CONTENT_MAX_W);
    }

    private int contentX0() {
        return (this.width - contentW()) / 2;
    }

    private int contentX1() {
        return contentX0() + contentW();
    }

    private int colW() {
        // Two equal columns with COL_GAP between them; at 440 wide each column is 208.
        return (contentW() - COL_GAP) / 2;
    }

    private int leftX0() {
        return contentX0();
    }

    private int leftX1() {
        return contentX0() + colW();
    }

    private int rightX0() {
        return leftX1() + COL_GAP;
    }

    private int rightX1() {
        return contentX1();
    }

    private int rowY(int i) {
        return TOP_Y + i * ROW_PITCH;
    }

    private int previewY() {
        // The preview sits 12 px under the "Map" heading drawn at TOP_Y.
        return TOP_Y + 12;
    }

    private int listTop() {
        // With these constants the list starts at 26+12+72+8 = 118.
        return previewY() + PREVIEW_H + 8;
    }

    private int mapRowY(int i) {
        return listTop() + i * MAP_PITCH;
    }

    /**
     * All map rows when they fit; otherwise scroll area keeps 63 px reserved for the lower
     * controls.
     */
    private int shownMapRows() {
        // Worked: height 300 gives saveY 262, so avail = 262-87-118 = 57, which fits 2 rows of 22;
        // a negative avail on tiny screens is clamped to 0.
        int avail = (saveY() - 12 - 63 - 12) - listTop();
        return Math.max(0, Math.min(mapRows.size(), avail / MAP_PITCH));
    }

    /** Room for the status line under the list when it is empty or scrolled. */
    private int afterListExtra() {
        // Adds 12 px for the "no maps yet" or range line drawn at afterList+2, and nothing when
        // every row fits.
        return (!mapRows.isEmpty() && mapRows.size() <= shownMapRows()) ? 0 : 12;
    }

    private int addMapY() {
        // Add Map follows the last visible row, so it and the buttons below it move as rows are
        // shown or hidden.
        return mapRowY(shownMapRows()) + afterListExtra() + 4;
    }

    private int lobbyY() {
        return addMapY() + BTN_H + 5;
    }

    private int resetY() {
        return lobbyY() + BTN_H + 5;
    }

    private int saveY() {
        // Start sits 38 px above the bottom, leaving room for the ESC hint row beneath it.
        return this.height - 38;
    }

    private static boolean within(int mx, int my, int x, int y, int w, int h) {
        // Half-open test: x and y count as inside, x+w and y+h do not, so touching rectangles
        // never both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private boolean hitToggle(int mx, int my) {
        // The whole toggle bar is clickable, arrows included.
        return within(mx, my, leftX0(), rowY(rows.length) + 10, leftX1() - leftX0(), BAR_H);
    }

    private boolean hitAddMap(int mx, int my) {
        return within(mx, my, rightX0(), addMapY(), rightX1() - rightX0(), BTN_H);
    }

    private boolean hitLobby(int mx, int my) {
        return within(mx, my, rightX0(), lobbyY(), rightX1() - rightX0(), BTN_H);
    }

    private boolean hitReset(int mx, int my) {
        return within(mx, my, rightX0(), resetY(), rightX1() - rightX0(), BTN_H);
    }

    private boolean hitStart(int mx, int my) {
        return within(mx, my, contentX0(), saveY(), contentW(), 18);
    }

    /**
     * Returns scroll plus the slot index so callers can index mapRows directly; -1 when the
     * pointer is over no visible row.
     */
    private int mapRowAt(int mx, int my) {
        int visible = shownMapRows();
        for (int i = 0; i < visible; i++) {
            if (within(mx, my, rightX0(), mapRowY(i), rightX1() - rightX0(), MAP_BAR_H)) {
                return scroll + i;
            }
        }
        return -1;
    }

    /**
     * Wheel input scrolls the list only when it overflows and the pointer is over the right column
     * (8 px slack, like its panel) between the list top and Add Map; signum moves exactly one row
     * per notch, and upward scroll lowers the index.
     */
    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        int vis = shownMapRows();
        if (mapRows.size() > vis
                && mx >= rightX0() - 8 && mx < rightX1() + 8
                && my >= listTop() && my < addMapY()) {
            // Clamps to 0..size-visible, so scrolling past either end does nothing.
            scroll = Math.max(0, Math.min(mapRows.size() - vis, scroll - (int) Math.signum(sy)));
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    /**
     * Checks run in a fixed order and the first hit consumes the click; anything missed goes to
     * the superclass.
     */
    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent click, boolean doubleClick) {
        int mx = (int) click.x();
        int my = (int) click.y();

        int lx0 = leftX0();
        int lx1 = leftX1();
        for (int i = 0; i < rows.length; i++) {
            Row r = rows[i];
            int by = rowY(i) + 10;
            // Shift multiplies the step by five, e.g. Seek time moves by 50 instead of 10.
            int step = click.hasShiftDown() ? r.step * 5 : r.step;
            if (within(mx, my, lx0, by, STEP_W, BAR_H)) {
                // Clamped rather than refused: hide time at 10 minus a Shift step of 25 becomes 5.
                r.value = Math.max(r.min, r.value - step);
                clickFeedback();
                return true;
            }
            if (within(mx, my, lx1 - STEP_W, by, STEP_W, BAR_H)) {
                r.value = Math.min(r.max, r.value + step);
                clickFeedback();
                return true;
            }
        }
        if (hitToggle(mx, my)) {
            whistleSpam = !whistleSpam;
            clickFeedback();
            return true;
        }
        // Add Map and Set Lobby are sent to the server at once; the local list and lobby flag
        // change only when updateFrom delivers a new snapshot.
        if (hitAddMap(mx, my)) {
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                    .send(new MapActionPayload(MapActionPayload.ADD_HERE, 0));
            clickFeedback();
            return true;
        }
        if (hitLobby(mx, my)) {
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                    .send(new MapActionPayload(MapActionPayload.SET_LOBBY, 0));
            clickFeedback();
            return true;
        }
        if (handleMapRowClick(mx, my)) {
            return true;
        }
        if (hitReset(mx, my)) {
            // Restores each row from DEFAULTS by index and turns whistle spam off; rounds and the
            // map selection are kept.
            for (int i = 0; i < rows.length; i++) rows[i].value = DEFAULTS[i];
            whistleSpam = false;
            clickFeedback();
            return true;
        }
        // Payload argument order is rounds, hide, seek, seekers, whistle, whistleSpam, reveal,
        // dashboard, which differs from the row order for the last three.
        if (hitStart(mx, my)) {
            // Save the config, then start the game, on the selected map if any.
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    new ApplySetupPayload(rounds, rows[0].value, rows[1].value, rows[2].value,
                            rows[3].value, whistleSpam, rows[4].value, rows[5].value));
            MapRow selected = selectedRow();
            // sendCommand takes the command without a leading slash; the map's name is appended
            // as-is after "map".
            this.minecraft.player.connection.sendCommand(selected == null ? "game start"
                    : "game start map " + selected.entry().name());
            clickFeedback();
            // Closing after sending runs removed(), which releases the preview textures.
            onClose();
            return true;
        }
        return super.mouseClicked(click, doubleClick);
    }

    /**
     * Left-click a map: select it as the next round's start (first click selects,
     * second deselects).
     */
    private boolean handleMapRowClick(int mx, int my) {
        // Selection toggles by id: clicking the selected map clears it (back to random), and
        // clicking any other map replaces it.
        int idx = mapRowAt(mx, my);
        if (idx < 0) return false;
        MapRow mr = mapRows.get(idx);
        int id = mr.entry().id();
        selectedMapId = (selectedMapId == id) ? -1 : id;
        clickFeedback();
        return true;
    }

    private void clickFeedback() {
        // Shared UI click sound played by every handled click.
        this.minecraft.getSoundManager()
                .play(net.minecraft.client.resources.sounds.SimpleSoundInstance
                        .forUI(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }
}
