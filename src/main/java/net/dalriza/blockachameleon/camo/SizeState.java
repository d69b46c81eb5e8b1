package net.dalriza.blockachameleon.camo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Per-player hider size ({@link HiderSize}), server-side and keyed by UUID,
 * like {@link HideState}. Default (no entry) is {@link HiderSize#SMALL}.
 *
 * The size is applied to the player's {@code hider_scale} attribute modifier by
 * {@link CamoState#tick}.
 */
public final class SizeState {

    private SizeState() {}

    private static final Map<UUID, HiderSize> sizes = new HashMap<>();

    public static HiderSize get(UUID id) {
        return sizes.getOrDefault(id, HiderSize.SMALL);
    }

    public static void set(UUID id, HiderSize size) {
        sizes.put(id, size);
    }

    public static void remove(UUID id) {
        sizes.remove(id);
    }
}
