/*
 * Keeps one process-wide hider size in a static field; get returns SMALL until set runs.
 */
package net.dalriza.blockachameleon.client;

import net.dalriza.blockachameleon.camo.HiderSize;

/**
 * Client-side mirror of this player's hider size.
 */
public final class ClientSizeState {

    private ClientSizeState() {}

    /**
     * Volatile, so a size set on one thread is visible to get on another.
     */
    private static volatile HiderSize current = HiderSize.SMALL;

    public static HiderSize get() { return current; }

    public static void set(HiderSize size) { current = size; }
}
