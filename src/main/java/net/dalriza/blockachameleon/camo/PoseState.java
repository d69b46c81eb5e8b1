package net.dalriza.blockachameleon.camo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player hider pose id (see {@link Poses}), keyed by UUID.
 * Players without an entry have {@link Poses#NONE}.
 */
public final class PoseState {

    private PoseState() {}

    private static final Map<UUID, Integer> poses = new ConcurrentHashMap<>();

    public static void set(UUID id, int pose) {
        if (pose == Poses.NONE) {
            poses.remove(id);
        } else {
            poses.put(id, pose);
        }
    }

    /** The pose id, or {@link Poses#NONE}. */
    public static int get(UUID id) {
        return poses.getOrDefault(id, Poses.NONE);
    }

    /** Every currently-posed player. */
    public static Map<UUID, Integer> all() {
        return poses;
    }

    public static void remove(UUID id) {
        poses.remove(id);
    }
}
