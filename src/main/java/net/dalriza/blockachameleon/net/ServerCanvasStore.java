/*
 * Static map, shared across the process, from a player's UUID to that player's canvas pixel array.
 * It is backed by a plain HashMap with no locking.
 */
package net.dalriza.blockachameleon.net;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Server-side store of each player's canvas pixels, keyed by owner. */
public final class ServerCanvasStore {

    private ServerCanvasStore() {}

    private static final Map<UUID, int[]> canvases = new HashMap<>();

    public static void put(UUID owner, int[] pixels) {
        // Stores the array reference itself; a later put for the same owner replaces it.
        canvases.put(owner, pixels);
    }

    public static int[] get(UUID owner) {
        // Returns null for an owner with no stored canvas.
        return canvases.get(owner);
    }

    public static Map<UUID, int[]> all() {
        // Returns the live map, so changes made through it change the store.
        return canvases;
    }

    public static void remove(UUID owner) {
        canvases.remove(owner);
    }
}
