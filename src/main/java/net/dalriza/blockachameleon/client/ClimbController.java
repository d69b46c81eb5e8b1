package net.dalriza.blockachameleon.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Client-side state and helpers for climb mode: Space rises, Shift sinks, and wall / ceiling
 * contact is tested against the local player's hitbox.
 */
public final class ClimbController {

    /** Vertical climb speed (blocks/tick). */
    private static final double CLIMB_SPEED = 0.15D;
    /** How far past the hitbox edge the wall test probes. */
    private static final double WALL_REACH = 0.08D;
    /** Push used when mantling over a wall top. */
    public static final double MANTLE_PUSH = 0.22D;
    /** Lift used when mantling over a wall top. */
    public static final double MANTLE_LIFT = 0.34D;

    private ClimbController() {}

    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
        if (!on) {
            // Disabling hands gravity back to the local player.
            LocalPlayer p = Minecraft.getInstance().player;
            if (p != null) p.setNoGravity(false);
        }
    }

    public static boolean isEnabled() { return enabled; }

    /** True when climb mode is on and this is the local player. */
    public static boolean appliesTo(Player player) {
        return enabled && player == Minecraft.getInstance().player;
    }

    /**
     * The player's requested vertical velocity this tick: Space rises, Shift sinks, both or
     * neither → 0.
     */
    public static double verticalVelocity(Player player) {
        boolean up = player.isJumping();
        boolean down = player.isShiftKeyDown();
        if (up == down) return 0.0D;
        return up ? CLIMB_SPEED : -CLIMB_SPEED;
    }

    /**
     * The player's vertical velocity while under a ceiling: Shift sinks, otherwise the player
     * presses up against it.
     */
    public static double ceilingVelocity(Player player) {
        return player.isShiftKeyDown() ? -CLIMB_SPEED : CLIMB_SPEED;
    }

    /** True while the player's slightly widened hitbox touches wall geometry. */
    public static boolean isHuggingWall(Player player) {
        AABB probe = player.getBoundingBox().inflate(WALL_REACH, -0.02D, WALL_REACH);
        return !player.level().noCollision(player, probe);
    }

    /** True while there is geometry in a thin slab just above the player's head. */
    public static boolean isUnderCeiling(Player player) {
        AABB box = player.getBoundingBox();
        AABB probe = new AABB(box.minX + 0.02D, box.maxY, box.minZ + 0.02D,
                box.maxX - 0.02D, box.maxY + WALL_REACH, box.maxZ - 0.02D);
        return !player.level().noCollision(player, probe);
    }

    /**
     * True while the player hugs a wall whose space one block higher is free, i.e. they are at the
     * top of the wall.
     */
    public static boolean atWallTop(Player player) {
        if (!isHuggingWall(player)) return false;
        AABB above = player.getBoundingBox().move(0.0D, 1.0D, 0.0D).inflate(WALL_REACH, -0.02D, WALL_REACH);
        return player.level().noCollision(player, above);
    }

    public static void tick(Minecraft client) {
        if (!enabled) return;
        LocalPlayer p = client.player;
        // Clear any ability flight while climbing. Only touches it when set.
        if (p != null && p.getAbilities().flying) {
            p.getAbilities().flying = false;
            p.onUpdateAbilities();
        }
    }
}
