package net.dalriza.blockachameleon.client;

import java.util.Arrays;

/**
 * Sticky, client-only paint UI state shared across openings of the paint screen.
 *
 * <p>Defaults: green, 1-wide round brush, chunky ON, all six parts enabled.</p>
 */
public final class ClientPaintState {
    private ClientPaintState() {}

    private static int lastColor = 0xFF6BBF59;       // 0xAARRGGBB — alpha force-opaque, ~green
    private static int brushRadius = 1;
    private static boolean brushRound = true;        // false = square brush
    private static boolean chunky = true;
    private static final boolean[] partEnabled = newEnabledParts();

    private static boolean[] newEnabledParts() {
        boolean[] p = new boolean[6];
        Arrays.fill(p, true);
        return p;
    }

    public static int getLastColor() { return lastColor; }
    public static void setLastColor(int argb) { lastColor = 0xFF000000 | (argb & 0x00FFFFFF); }

    public static int getBrushRadius() { return brushRadius; }
    public static void setBrushRadius(int r) { brushRadius = r; }

    public static boolean isBrushRound() { return brushRound; }
    public static void setBrushRound(boolean r) { brushRound = r; }

    public static boolean isChunky() { return chunky; }
    public static void setChunky(boolean c) { chunky = c; }

    public static boolean[] partEnabled() { return partEnabled; }
}
