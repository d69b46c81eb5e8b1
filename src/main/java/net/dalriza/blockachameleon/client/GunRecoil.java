package net.dalriza.blockachameleon.client;

/**
 * One-shot gun recoil: rises to the peak on the tick after a shot, then falls
 * back to zero along a smooth-step curve over FALL_TICKS game ticks. A shot
 * restarts the rise.
 */
public class GunRecoil {
    private static final float RECOIL_DEGREES = 10.0f;

    /** Ticks taken to reach the peak after a shot. */
    private static final float RISE_TICKS = 1.0f;
    private static final float FALL_TICKS = 12.0f;

    private static float current = 0.0f;
    private static float phase = 0.0f;
    private static boolean rising = false;

    public static void trigger() {
        rising = true;
        phase = 0.0f;
    }

    public static void tick() {
        if (rising) {
            phase += 1.0f;
            current = RECOIL_DEGREES * Math.min(phase, 1.0f);
            if (phase >= 1.0f) {
                rising = false;
                phase = 1.0f;
            }
        } else if (current > 0.0f) {
            phase -= 1.0f / FALL_TICKS;
            // smooth-step ease-out on the way down
            float t = Math.max(phase, 0.0f);
            current = RECOIL_DEGREES * t * t * (3.0f - 2.0f * t);
            if (phase <= 0.0f) {
                current = 0.0f;
                phase = 0.0f;
            }
        }
    }

    public static float getCurrent() {
        return current;
    }
}
