/*
 * Tracks frozen players by UUID in two concurrent collections: a membership set for the frozen
 * check and a map holding each frozen player's yaw, both updated together by set.
 */
package net.dalriza.blockachameleon.client;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Client-side cache of which players are currently frozen to their pose (render-state override). */
public final class ClientHideState {
    private ClientHideState() {}

    private static final Set<UUID> frozen = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Float> frozenYaw = new ConcurrentHashMap<>();

    public static boolean isFrozen(UUID id) { return frozen.contains(id); }

    /**
     * Returns the caller's fallback when the player has no stored yaw, including players who were
     * never frozen.
     */
    public static float frozenYaw(UUID id, float fallback) {
        Float y = frozenYaw.get(id);
        return y != null ? y : fallback;
    }

    /**
     * Unfreezing drops both the set entry and the yaw, so a later frozenYaw call returns the
     * fallback rather than a stale angle.
     */
    public static void set(UUID id, boolean isFrozen, float yaw) {
        if (isFrozen) { frozen.add(id); frozenYaw.put(id, yaw); }
        else { frozen.remove(id); frozenYaw.remove(id); }
    }
}
