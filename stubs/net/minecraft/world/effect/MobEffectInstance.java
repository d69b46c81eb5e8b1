// Stand-in for Minecraft's MobEffectInstance: an effect with a duration (-1 = forever).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean visible;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon) {
        // The ambient and showIcon arguments are dropped here, though Minecraft's instance keeps
        // both.
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.visible = visible;
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public boolean isVisible() { return visible; }

    public boolean isInfiniteDuration() { return duration == -1; }

    /** Counts down one tick; false once it has run out. */
    public boolean tick() {
        if (isInfiniteDuration()) return true;
        return --duration > 0;
    }

    @Override public String toString() {
        return effect.value().name() + " x" + (amplifier + 1) + ", " + (isInfiniteDuration() ? "infinite" : duration + " ticks")
                + (visible ? "" : ", hidden");
    }
}
