package net.dalriza.blockachameleon.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/**
 * Client-side canvases (own + received) and the "my doll" accessor. Each canvas is keyed by its
 * owner's uuid.
 */
public final class ClientCanvasStore {
    private ClientCanvasStore() {}

    // uuid -> canvas
    private static final Map<UUID, ClientCanvas> canvases = new HashMap<>();

    /** The canvas for {@code owner}, or null if none is stored. */
    public static ClientCanvas get(UUID owner) {
        return canvases.get(owner);
    }

    /** The LOCAL player's own canvas (created on first access). Client-only. */
    public static ClientCanvas getOrCreateOwn() {
        UUID id = Minecraft.getInstance().player.getUUID();
        return canvases.computeIfAbsent(id, ClientCanvas::new);
    }

    // ----- inbound (server-driven updates) -----

    /** Stores canvas pixels for a remote (or own) canvas, keyed by owner. */
    public static void putRemote(UUID owner, int[] pixels) {
        canvases.computeIfAbsent(owner, ClientCanvas::new).setAll(pixels);
    }

    /** Forgets {@code owner}'s canvas and releases its texture. */
    public static void remove(UUID owner) {
        ClientCanvas c = canvases.remove(owner);
        if (c != null) c.close();
    }
}
