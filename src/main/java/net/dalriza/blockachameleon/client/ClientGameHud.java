/*
 * Keeps four match counters in static volatile fields that one set call writes and that separate
 * getters read from any thread; each field is volatile on its own, so the four do not change as
 * one unit.
 */
package net.dalriza.blockachameleon.client;

/** Client cache of the live match state, filled by GameHudPayload. */
public final class ClientGameHud {
    private ClientGameHud() {}

    private static volatile int phase;
    private static volatile int seconds;
    private static volatile int hidersLeft;
    private static volatile int seekers;

    /**
     * Arguments map in order to phase, seconds, hidersLeft and seekers, so a caller must pass them
     * in that order.
     */
    public static void set(int p, int s, int h, int k) {
        phase = p; seconds = s; hidersLeft = h; seekers = k;
    }

    public static int phase() { return phase; }
    public static int seconds() { return seconds; }
    public static int hidersLeft() { return hidersLeft; }
    public static int seekers() { return seekers; }
}
