package net.dalriza.blockachameleon.camo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side freeze registry, keyed by UUID: a frozen hider is held at the
 * recorded spot and yaw.
 *
 * Freezing turns gravity off, zeroes motion and adds a -100% movement-speed
 * modifier. {@link #tick} keeps motion and fall distance at zero, re-applies the
 * yaw, and teleports the player back when they drift from the recorded spot.
 */
public final class HideState {

    private HideState() {}

    /** Movement-speed modifier that cancels walking while frozen. */
    private static final Identifier FREEZE_SPEED_ID = BlockaChameleon.id("hide_freeze");

    private record Pose(double x, double y, double z, float yaw) {}

    private static final Map<UUID, Pose> frozen = new HashMap<>();

    public static boolean isFrozen(UUID id) {
        return frozen.containsKey(id);
    }

    public static Set<UUID> all() {
        return frozen.keySet();
    }

    /** Frozen yaw of the player, or 0 when not frozen. */
    public static float yaw(UUID id) {
        Pose pose = frozen.get(id);
        return pose == null ? 0f : pose.yaw();
    }

    /**
     * Toggles the freeze; returns the new state (true = now frozen). Freezing
     * records the spot+yaw, zeroes motion, turns gravity off and adds the speed
     * debuff; unfreezing restores gravity and removes the debuff.
     */
    public static boolean toggle(ServerPlayer player, float yaw) {
        UUID id = player.getUUID();
        if (frozen.remove(id) != null) {
            unfreeze(player);
            return false;
        }
        frozen.put(id, new Pose(player.getX(), player.getY(), player.getZ(), yaw));
        freeze(player);
        applyYaw(player, yaw);
        return true;
    }

    /** Sets view, head and body yaw (and their previous-tick values) to the same angle. */
    private static void applyYaw(ServerPlayer player, float yaw) {
        player.setYRot(yaw);
        player.yRotO = yaw;
        player.setYHeadRot(yaw);
        player.yHeadRotO = yaw;
        player.setYBodyRot(yaw);
        player.yBodyRotO = yaw;
    }

    /** Drops the freeze state without restoring gravity or movement speed. */
    public static void remove(UUID id) {
        frozen.remove(id);
    }

    public static void forceUnfreeze(ServerPlayer player) {
        frozen.remove(player.getUUID());
        unfreeze(player);
        player.setDeltaMovement(Vec3.ZERO);
    }

    /** Gravity off, motion zeroed and a -100% movement-speed modifier. */
    private static void freeze(ServerPlayer player) {
        player.setNoGravity(true);
        player.setDeltaMovement(Vec3.ZERO);
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null && !speed.hasModifier(FREEZE_SPEED_ID)) {
            speed.addOrUpdateTransientModifier(
                    new AttributeModifier(FREEZE_SPEED_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    private static void unfreeze(ServerPlayer player) {
        player.setNoGravity(false);
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) speed.removeModifier(FREEZE_SPEED_ID);
    }

    public static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Pose pose = frozen.get(player.getUUID());
            if (pose == null) continue;
            player.setDeltaMovement(Vec3.ZERO);
            player.fallDistance = 0.0;
            applyYaw(player, pose.yaw());
            double dx = player.getX() - pose.x();
            double dy = player.getY() - pose.y();
            double dz = player.getZ() - pose.z();
            if (dx * dx + dy * dy + dz * dz > 0.0004) {
                player.teleportTo(pose.x(), pose.y(), pose.z());
            }
        }
    }
}
