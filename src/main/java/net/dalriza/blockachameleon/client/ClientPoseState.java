package net.dalriza.blockachameleon.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.dalriza.blockachameleon.camo.Poses;

/** Client cache of each player's pose id; 0 is the default and is not stored. */
public final class ClientPoseState {
    private ClientPoseState() {}

    private static final Map<UUID, Integer> poses = new ConcurrentHashMap<>();

    public static void set(UUID id, int pose) {
        // Storing NONE as a removal keeps only posed players in the map; get maps absent entries
        // back to NONE.
        if (pose == Poses.NONE) poses.remove(id); else poses.put(id, pose);
    }

    public static int get(UUID id) { return poses.getOrDefault(id, Poses.NONE); }
}
