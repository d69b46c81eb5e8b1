package net.dalriza.blockachameleon.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

/**
 * Client-only free camera.
 *
 * - ORBIT: orbitYaw/orbitPitch/radius orbit the player's body.
 * - FOLLOW: sits FOLLOW_RADIUS behind followTarget's eye, looking where they look.
 * - FLY: x/y/z is a free-flying view; the body is pinned at frozenX/Y/Z.
 *
 * x/y/z/yaw/pitch are the view values shared by all modes.
 */
public final class FreeCam {

    private FreeCam() {}

    public enum Mode { OFF, ORBIT, FOLLOW, FLY }

    public static Mode mode = Mode.OFF;

    /** The view position in all modes: the fly view in FLY, the orbit camera in ORBIT, and the
     *  chase point in FOLLOW. */
    public static double x, y, z;

    public static float yaw, pitch;

    // Orbit state.
    private static double orbitYaw = 180.0;
    private static double orbitPitch = 12.0;
    private static double radius = 2.6;

    // Follow state.
    /** Blocks to back off behind the followed player's eye in FOLLOW, independent of orbit radius. */
    private static final double FOLLOW_RADIUS = 4.0;
    private static Entity followTarget;
    /** Camera type to restore when the view ends (null = none tracked). */
    private static CameraType prevCameraType;

    // Fly state.
    private static final double FLY_SPEED = 12.0;
    private static final double FLY_SPRINT_MULT = 2.5;
    /** How far behind the body's eye FLY starts, so the view can see the body. */
    private static final double START_BEHIND = 4.0;
    /** Body position pinned while in FLY. */
    private static double frozenX, frozenY, frozenZ;
    /** Time of the last fly move, so movement scales with frame time rather than frame rate. */
    private static long flyLastNanos;

    public static boolean isActive() { return mode != Mode.OFF; }
    public static boolean isFollowing() { return mode == Mode.FOLLOW; }
    public static boolean isFlying() { return mode == Mode.FLY; }

    /** Orbit around the body, starting in front of it. */
    public static void startOrbit() {
        mode = Mode.ORBIT;
        LocalPlayer p = Minecraft.getInstance().player;
        orbitYaw = p != null ? p.yBodyRot + 180.0f : 180.0;
        orbitPitch = 12.0;
        radius = 2.6;
    }

    public static void stop() {
        mode = Mode.OFF;
    }

    public static void orbitDrag(double dx, double dy) {
        orbitYaw += dx * 0.5;
        orbitPitch = Math.max(-85.0, Math.min(85.0, orbitPitch + dy * 0.5));
    }

    public static void zoom(double scrollY) {
        radius = Math.max(0.7, Math.min(12.0, radius - scrollY * 0.4));
    }

    /** Follows the next eligible player, or stops following after the last. */
    public static Entity cycleFollow() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            stopFollow();
            return null;
        }

        List<AbstractClientPlayer> players = new ArrayList<>();
        for (AbstractClientPlayer p : mc.level.players()) {
            if (p != mc.player && !isCaught(mc, p)) players.add(p);
        }
        if (players.isEmpty()) {
            stopFollow();
            return null;
        }

        int next = mode == Mode.FOLLOW && followTarget != null ? players.indexOf(followTarget) + 1 : 0;
        if (next >= 0 && next < players.size()) {
            startFollow(players.get(next));
            return followTarget;
        }

        stopFollow();
        return null;
    }

    private static boolean isCaught(Minecraft mc, AbstractClientPlayer p) {
        ClientPacketListener connection = mc.getConnection();
        if (connection == null) return false;
        PlayerInfo info = connection.getPlayerInfo(p.getUUID());
        return info != null && info.getGameMode() == GameType.SPECTATOR;
    }

    private static void startFollow(Entity target) {
        Minecraft mc = Minecraft.getInstance();
        // Switch to third-person-behind when entering FOLLOW, remembering the previous camera type.
        if (mode != Mode.FOLLOW) {
            prevCameraType = mc.options.getCameraType();
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        }
        mode = Mode.FOLLOW;
        followTarget = target;
    }

    /** Stops following, restoring the prior camera type. */
    public static void stopFollow() {
        if (mode == Mode.FOLLOW) {
            if (prevCameraType != null) {
                Minecraft.getInstance().options.setCameraType(prevCameraType);
            }
            mode = Mode.OFF;
        }
        prevCameraType = null;
        followTarget = null;
    }

    /** Starts fly with the view START_BEHIND blocks behind the body's eye, in the same look
     *  direction, so without moving the view is held on the (stationary) body. */
    public static void startFly() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null) return;
        yaw = p.getYRot();
        pitch = p.getXRot();
        Vec3 eye = p.getEyePosition();
        double yr = Math.toRadians(yaw);
        double pr = Math.toRadians(pitch);
        double fx = -Math.sin(yr) * Math.cos(pr);
        double fy = -Math.sin(pr);
        double fz = Math.cos(yr) * Math.cos(pr);
        x = eye.x - fx * START_BEHIND;
        y = eye.y - fy * START_BEHIND;
        z = eye.z - fz * START_BEHIND;
        // Pin the body's current position for the duration of the flight.
        frozenX = p.getX();
        frozenY = p.getY();
        frozenZ = p.getZ();
        // Force third-person-behind so the body stays visible from the free view.
        prevCameraType = mc.options.getCameraType();
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        p.setNoGravity(true);
        flyLastNanos = System.nanoTime();
        mode = Mode.FLY;
    }

    /** Switches from FOLLOW to FLY, keeping the current view and freezing the body. */
    public static void flyFromFollow() {
        if (mode != Mode.FOLLOW) return;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null) return;
        frozenX = p.getX();
        frozenY = p.getY();
        frozenZ = p.getZ();
        p.setNoGravity(true);
        // Disengage the follow; x/y/z stay where we were watching from.
        followTarget = null;
        flyLastNanos = System.nanoTime();
        mode = Mode.FLY;
    }

    public static void stopFly() {
        if (mode != Mode.FLY) return;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p != null) {
            p.setNoGravity(false);
            p.setDeltaMovement(Vec3.ZERO);
        }
        // Restore the camera we overrode in startFly().
        if (prevCameraType != null) {
            mc.options.setCameraType(prevCameraType);
        }
        prevCameraType = null;
        mode = Mode.OFF;
    }

    /** Mouse-look in FLY. */
    public static void addLook(double dYaw, double dPitch) {
        yaw = (float) (yaw + dYaw * 0.15);
        pitch = (float) Math.max(-90.0, Math.min(90.0, pitch + dPitch * 0.15));
    }

    /** Pins the body every client tick while in FLY; stops flying on death. */
    public static void flyTick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (mode != Mode.FLY || p == null) return;
        if (!p.isAlive()) {
            stopFly();
            return;
        }
        p.setDeltaMovement(Vec3.ZERO);
        p.setPos(frozenX, frozenY, frozenZ);
        // Keep third-person-behind while flying, even if the camera type was cycled.
        if (mc.options.getCameraType() != CameraType.THIRD_PERSON_BACK) {
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        }
    }

    /** Moves the view in FLY based on held keys, scaled by wall-clock frame time. */
    private static void flyMove(Minecraft mc) {
        long now = System.nanoTime();
        double dt = (now - flyLastNanos) / 1_000_000_000.0;
        flyLastNanos = now;
        dt = Math.max(0.0, Math.min(dt, 0.1));
        double speed = FLY_SPEED * (mc.options.keySprint.isDown() ? FLY_SPRINT_MULT : 1.0) * dt;

        double yr = Math.toRadians(yaw);
        double pr = Math.toRadians(pitch);
        // Forward from yaw and pitch; sideways from yaw only.
        double fx = -Math.sin(yr) * Math.cos(pr), fy = -Math.sin(pr), fz = Math.cos(yr) * Math.cos(pr);
        double rx = Math.cos(yr), rz = Math.sin(yr);

        double dx = 0, dy = 0, dz = 0;
        if (mc.options.keyUp.isDown()) { dx += fx; dy += fy; dz += fz; }
        if (mc.options.keyDown.isDown()) { dx -= fx; dy -= fy; dz -= fz; }
        if (mc.options.keyRight.isDown()) { dx -= rx; dz -= rz; }
        if (mc.options.keyLeft.isDown()) { dx += rx; dz += rz; }
        if (mc.options.keyJump.isDown()) dy += 1.0;
        if (mc.options.keyShift.isDown()) dy -= 1.0;

        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len > 0.0001) {
            x += dx / len * speed;
            y += dy / len * speed;
            z += dz / len * speed;
        }
    }

    /** Recomputes the view. ORBIT: orbit the body. FOLLOW: chase the followed player.
     *  FLY: free-fly on your own input. */
    public static void update() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (p == null) return;
        // FLY: free-fly the view on your own input. The body is pinned by flyTick.
        if (mode == Mode.FLY) {
            flyMove(mc);
            return;
        }
        // FOLLOW: behind the followed player's eye, looking where they look.
        if (mode == Mode.FOLLOW) {
            if (followTarget == null || followTarget.isRemoved() || followTarget == p) {
                stopFollow();
                return;
            }
            Vec3 eye = followTarget.getEyePosition();
            yaw = followTarget.getYRot();
            pitch = followTarget.getXRot();
            double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
            double fx = -Math.sin(yr) * Math.cos(pr), fy = -Math.sin(pr), fz = Math.cos(yr) * Math.cos(pr);
            x = eye.x - fx * FOLLOW_RADIUS;
            y = eye.y - fy * FOLLOW_RADIUS;
            z = eye.z - fz * FOLLOW_RADIUS;
            return;
        }
        // ORBIT: orbit around the body's centre.
        if (mode == Mode.ORBIT) {
            double tx = p.getX();
            double ty = p.getY() + p.getBbHeight() * 0.5;
            double tz = p.getZ();
            yaw = (float) orbitYaw;
            pitch = (float) orbitPitch;
            double yr = Math.toRadians(orbitYaw);
            double pr = Math.toRadians(orbitPitch);
            double fx = -Math.sin(yr) * Math.cos(pr);
            double fy = -Math.sin(pr);
            double fz = Math.cos(yr) * Math.cos(pr);
            x = tx - fx * radius;
            y = ty - fy * radius;
            z = tz - fz * radius;
        }
    }
}
