package net.dalriza.blockachameleon.client;

/**
 * Client-side state for gun aim mechanics.
 * Tracks whether the local player is aiming, and the FOV & animation scale factors.
 */
public class GunAimState {
    private static boolean aiming = false;
    private static float fovModifier = 1.0f;
    
    // Aim animation progress (0.0 = fully hip-fire, 1.0 = fully aimed down sights)
    private static float aimProgress = 0.0f;
    
    // Animation constants
    private static final float TARGET_FOV = 0.45f;  // ADS zoom level
    private static final float SPEED = 0.15f;  // Animation speed per tick
    
    public static void setAiming(boolean aim) {
        aiming = aim;
    }
    
    public static boolean isAiming() {
        return aiming;
    }
    
    public static void tick() {
        // FOV modifier animation
        float fovTarget = aiming ? TARGET_FOV : 1.0f;
        fovModifier += (fovTarget - fovModifier) * SPEED;
        
        // Aim animation progress
        float aimTarget = aiming ? 1.0f : 0.0f;
        aimProgress += (aimTarget - aimProgress) * SPEED;
    }
    
    public static float getFovModifier() {
        return fovModifier;
    }
    
    /**
     * Returns the aim animation progress (0.0 to 1.0).
     * Used to blend between hip-fire and aimed down sights positions.
     */
    public static float getAimProgress() {
        return aimProgress;
    }
}
