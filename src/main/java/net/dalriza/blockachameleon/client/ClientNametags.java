package net.dalriza.blockachameleon.client;

/**
 * Client-only, sticky nametag hide toggle (default shown).
 */
public final class ClientNametags {
    private ClientNametags() {}

    private static boolean hidden = false;

    public static boolean hidden() { return hidden; }

    /** Flips the toggle. Returns the new hidden state. */
    public static boolean toggle() {
        hidden = !hidden;
        return hidden;
    }
}
