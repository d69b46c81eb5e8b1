package net.dalriza.blockachameleon.client;

/**
 * Per-part hide mask for player models.
 */
public interface HideableParts {
    void mecha$setHiddenParts(boolean[] hidden);
    boolean[] mecha$getHiddenParts();
}
