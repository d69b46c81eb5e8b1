package net.dalriza.blockachameleon.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Client-side store of {@link ClientCanvas} snapshots keyed by decoy id.
 */
public final class DecoySkinStore {

    private DecoySkinStore() {}

    private static final Map<UUID, ClientCanvas> snapshots = new HashMap<>();

    /** Applies a full skin snapshot for a decoy, creating its canvas on first use. */
    public static void put(UUID decoyId, int[] pixels) {
        snapshots.computeIfAbsent(decoyId, ClientCanvas::new).setAll(pixels);
    }

    public static ClientCanvas get(UUID decoyId) {
        return snapshots.get(decoyId);
    }

    /** Drops and frees a decoy's snapshot. */
    public static void remove(UUID decoyId) {
        ClientCanvas c = snapshots.remove(decoyId);
        if (c != null) c.close();
    }

    /** Frees every snapshot. */
    public static void clear() {
        for (ClientCanvas c : snapshots.values()) c.close();
        snapshots.clear();
    }
}
