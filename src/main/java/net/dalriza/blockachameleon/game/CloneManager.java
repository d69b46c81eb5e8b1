package net.dalriza.blockachameleon.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.dalriza.blockachameleon.camo.PoseState;
import net.dalriza.blockachameleon.camo.SizeState;
import net.dalriza.blockachameleon.entity.DecoyEntity;
import net.dalriza.blockachameleon.entity.ModEntities;
import net.dalriza.blockachameleon.net.DecoySkinPayload;
import net.dalriza.blockachameleon.net.ServerCanvasStore;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Server-side bookkeeping for each player's clone decoys: only active hiders
 * can spawn them, capped at two at a time, with a per-player cooldown between
 * spawns. A clone is a {@link DecoyEntity} carrying the owner's pose, scale
 * and canvas, standing where it was placed. Removed entries are pruned on
 * every access, so a clone that was removed frees its slot.
 */
public final class CloneManager {

    /** Clones a player can have out at once; spawning past this is refused. */
    public static final int MAX_CLONES = 2;

    /** Ticks between spawns (30s), counted from the last spawn regardless of
     * whether that clone has since been removed. */
    public static final int COOLDOWN_TICKS = 600;

    private CloneManager() {}

    /** Owner → their live clones (pruned on every access). */
    private static final Map<UUID, List<DecoyEntity>> clones = new HashMap<>();

    /** Owner → game time at which their next clone may spawn. */
    private static final Map<UUID, Long> nextSpawnTick = new HashMap<>();

    /** Spawns one clone at the player's position if allowed — active hider
     * only, not already at {@link #MAX_CLONES}, and off cooldown. Otherwise
     * shows the reason on the action bar. */
    public static void spawnClone(ServerPlayer player) {
        UUID id = player.getUUID();
        if (!GameManager.isActiveHider(id)) {
            player.sendSystemMessage(Component.literal("§7You can only make clones as a hider during a round."), true);
            return;
        }
        List<DecoyEntity> live = liveClones(id);
        if (live.size() >= MAX_CLONES) {
            player.sendSystemMessage(Component.literal("§7You already have the maximum of §f" + MAX_CLONES + " §7clones."), true);
            return;
        }
        long now = player.level().getGameTime();
        long ready = nextSpawnTick.getOrDefault(id, 0L);
        if (now < ready) {
            long secs = (ready - now + 19) / 20;
            player.sendSystemMessage(Component.literal("§7Clone on cooldown: §f" + secs + "s"), true);
            return;
        }

        ServerLevel level = player.level();
        DecoyEntity decoy = ModEntities.DECOY.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (decoy == null) return;

        float yaw = player.getYRot();
        decoy.snapTo(player.getX(), player.getY(), player.getZ(), yaw, 0.0f);
        decoy.setYBodyRot(yaw);
        decoy.setYHeadRot(yaw);
        decoy.setOwnerId(id);
        decoy.setPoseId(PoseState.get(id));
        // Match the owner's current scale.
        AttributeInstance scale = decoy.getAttribute(Attributes.SCALE);
        if (scale != null) scale.setBaseValue(player.getScale());

        level.addFreshEntity(decoy);
        live.add(decoy);
        nextSpawnTick.put(id, now + COOLDOWN_TICKS);

        // Send a copy of the owner's saved canvas to every client so the clone wears it.
        int[] snapshot = ServerCanvasStore.get(id);
        if (snapshot != null) {
            DecoySkinPayload frozen = DecoySkinPayload.of(decoy.getUUID(), snapshot.clone());
            for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
                ServerPlayNetworking.send(p, frozen);
            }
        }

        player.sendSystemMessage(Component.literal("§aClone deployed §7(" + live.size() + "/" + MAX_CLONES + ")"), true);
    }

    /** Spawns a glowing body for {@code owner} at the given position. */
    public static DecoyEntity spawnRevealBody(ServerPlayer owner, double x, double y, double z, float yaw) {
        return spawnBody(owner, x, y, z, yaw, true);
    }

    /** Spawns a non-glowing body at the owner's own position and facing. */
    public static DecoyEntity spawnHidingSpot(ServerPlayer owner) {
        return spawnBody(owner, owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), false);
    }

    private static DecoyEntity spawnBody(ServerPlayer owner, double x, double y, double z,
                                         float yaw, boolean glow) {
        ServerLevel level = owner.level();
        DecoyEntity body = ModEntities.DECOY.create(level, EntitySpawnReason.MOB_SUMMONED);
        if (body == null) return null;

        UUID id = owner.getUUID();
        body.snapTo(x, y, z, yaw, 0.0f);
        body.setYBodyRot(yaw);
        body.setYHeadRot(yaw);
        // Carries the owner's id and pose, floats in place, and glows only if requested.
        body.setOwnerId(id);
        body.setPoseId(PoseState.get(id));
        body.setNoGravity(true);
        body.setGlowingTag(glow);
        // Use the owner's chosen size.
        AttributeInstance bodyScale = body.getAttribute(Attributes.SCALE);
        if (bodyScale != null) bodyScale.setBaseValue(SizeState.get(id).scale());

        level.addFreshEntity(body);

        // Send a copy of the owner's saved canvas to every client so the body wears it.
        int[] snapshot = ServerCanvasStore.get(id);
        if (snapshot != null) {
            DecoySkinPayload frozen = DecoySkinPayload.of(body.getUUID(), snapshot.clone());
            for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
                ServerPlayNetworking.send(p, frozen);
            }
        }
        return body;
    }

    /** Discards a body spawned by {@link #spawnRevealBody}. */
    public static void despawnRevealBody(DecoyEntity body) {
        despawn(body);
    }

    /** Discards a clone; its list entry is pruned on the next access. */
    public static void despawnClone(DecoyEntity decoy) {
        despawn(decoy);
    }

    /** Removes the player's most recently spawned clone, freeing a slot. */
    public static void removeLastClone(ServerPlayer player) {
        UUID id = player.getUUID();
        List<DecoyEntity> live = liveClones(id);
        if (live.isEmpty()) {
            player.sendSystemMessage(Component.literal("§7You have no clones to remove."), true);
            return;
        }
        DecoyEntity last = live.remove(live.size() - 1);
        despawn(last);
        // Removing a clone clears the cooldown so the next spawn is immediate.
        nextSpawnTick.remove(id);
        player.sendSystemMessage(Component.literal("§eClone removed §7(" + live.size() + "/" + MAX_CLONES + ")"), true);
    }

    /** The owner's clones with null or removed entries pruned. */
    private static List<DecoyEntity> liveClones(UUID owner) {
        List<DecoyEntity> list = clones.computeIfAbsent(owner, k -> new ArrayList<>());
        list.removeIf(d -> d == null || d.isRemoved());
        return list;
    }

    /** Drops one owner's clone list and discards their clones. */
    public static void removeAll(UUID owner) {
        List<DecoyEntity> list = clones.remove(owner);
        if (list != null) {
            for (DecoyEntity d : list) {
                if (d != null && !d.isRemoved()) despawn(d);
            }
        }
    }

    /** Discards every live clone of every owner and clears all cooldowns. */
    public static void removeAllForEveryone() {
        for (var it = clones.values().iterator(); it.hasNext(); ) {
            for (DecoyEntity d : it.next()) {
                if (d != null && !d.isRemoved()) despawn(d);
            }
            it.remove();
        }
        nextSpawnTick.clear();
    }

    /** Tells every client to drop the decoy's skin, then discards it. */
    private static void despawn(DecoyEntity decoy) {
        MinecraftServer server = decoy.level().getServer();
        if (server != null) {
            DecoySkinPayload remove = DecoySkinPayload.remove(decoy.getUUID());
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                ServerPlayNetworking.send(p, remove);
            }
        }
        decoy.discard();
    }
}
