/*
 * Declares a boolean unlit flag that implementers store, set and read back.
 */
package net.dalriza.blockachameleon.client;

public interface UnlitSkin {
    void mecha$setUnlit(boolean unlit);

    boolean mecha$isUnlit();
}
