package net.dalriza.blockachameleon.camo;

/**
 * The three hider height tiers, stored in block-equivalents. {@link #scale()}
 * converts to the scale attribute factor (1.0 = a normal player).
 */
public enum HiderSize {
    SMALL("Small", 0.9),
    MEDIUM("Medium", 2.0),
    BIG("Big", 3.0);

    /** Block-equivalent height of a normal player — the attribute scale-1.0 baseline. */
    public static final double BASE_HEIGHT = 1.8;

    private final String label;
    private final double blocksTall;

    HiderSize(String label, double blocksTall) {
        this.label = label;
        this.blocksTall = blocksTall;
    }

    public String label() {
        return label;
    }

    /** Height in block-equivalents. */
    public double blocksTall() {
        return blocksTall;
    }

    /** Attribute scale factor: 1.0 = normal, >1 grows, &lt;1 shrinks. */
    public double scale() {
        return blocksTall / BASE_HEIGHT;
    }

    /**
     * Modifier amount for {@code SCALE}: an ADD_VALUE on the 1.0 baseline, so
     * {@code 1.0 + amount} = {@link #scale()}.
     */
    public double modifierAmount() {
        return scale() - 1.0;
    }

    public static HiderSize byId(int id) {
        HiderSize[] vals = values();
        return id < 0 || id >= vals.length ? SMALL : vals[id];
    }
}
