// Stand-in for Minecraft's ClientLevel: the client's copy of the world, kept in step with the server's each tick.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final ServerLevel server;
    /** Server entity id -> this client's copy. */
    private final Map<Integer, Entity> copies = new HashMap<>();
    private final Map<String, Integer> particles = new LinkedHashMap<>();

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true);
        this.server = server;
    }

    /** Teams are the server's (the stand-in does not copy the scoreboard). */
    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }

    /**
     * This is fixed to the overworld whatever the server level's dimension is, while the game's
     * client level uses its own dimension's type.
     */
    public DimensionType dimensionType() { return DimensionType.OVERWORLD; }

    /**
     * This is always 0 here, so the sky never darkens, while the game's value rises with night,
     * rain and thunder.
     */
    public int getSkyDarken() { return 0; }

    public List<Entity> entitiesForRendering() { return getAllEntities(); }

    public List<AbstractClientPlayer> players() {
        return entities.stream().filter(e -> e instanceof AbstractClientPlayer).map(e -> (AbstractClientPlayer) e).toList();
    }

    /**
     * No particle is spawned. Each call only counts its kind, and bc$sync prints and clears the
     * counts, while the game adds the particle to its particle engine.
     */
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.merge(options.bc$name(), 1, Integer::sum);
    }

    /**
     * This plays nothing, while the game's client level can play the sound on this client.
     */
    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** Entity tracking: blocks, new block entities and entities copied from the server's level; a pushed player's motion. */
    public void bc$sync(ServerPlayer self, LocalPlayer local) {
        gameTime = server.getGameTime();
        copyInventory(self, local);
        copyScale(self, local);
        if (self.hurtMarked) {
            self.hurtMarked = false;
            local.setDeltaMovement(self.getDeltaMovement());
        }
        for (Map.Entry<BlockPos, BlockState> e : server.bc$blocks().entrySet()) {
            if (e.getValue().equals(getBlockState(e.getKey()))) continue;
            BlockEntity before = getBlockEntity(e.getKey());
            setBlock(e.getKey(), e.getValue(), Block.UPDATE_ALL);
            BlockEntity mine = getBlockEntity(e.getKey()), theirs = server.getBlockEntity(e.getKey());
            // A block entity's data comes with it when first seen (as chunk data); after that only by update packet.
            if (mine != null && mine != before && theirs != null) mine.loadWithComponents(theirs.getUpdateTag(null));
        }
        Map<Integer, Entity> seen = new HashMap<>();
        for (Entity e : server.getAllEntities()) {
            if (e == self) continue;
            Entity copy = copies.get(e.getId());
            if (copy == null) {
                copy = e instanceof ServerPlayer sp ? new RemotePlayer(this, new GameProfile(sp.getUUID(), sp.getScoreboardName()))
                        : e.getType().create(this, EntitySpawnReason.MOB_SUMMONED);
                if (copy == null) continue;
                copy.setUUID(e.getUUID());
                addFreshEntity(copy);
            }
            seen.put(e.getId(), copy);
            follow(copy, e);
            if (e instanceof ServerPlayer sp && copy instanceof Player p) copyInventory(sp, p);
        }
        for (Map.Entry<Integer, Entity> e : copies.entrySet()) if (!seen.containsKey(e.getKey())) removeEntity(e.getValue());
        copies.clear();
        copies.putAll(seen);
        if (!particles.isEmpty()) {
            particles.forEach((name, n) -> System.out.println("[client particles] " + name + " x" + n));
            particles.clear();
        }
    }

    /** Inventories reach the client as the game's container packets would. */
    private static void copyInventory(ServerPlayer from, Player to) {
        var src = from.getInventory();
        for (int i = 0; i < src.getContainerSize(); i++) {
            if (src.getItem(i) != to.getInventory().getItem(i)) to.getInventory().setItem(i, src.getItem(i));
        }
        to.getInventory().setSelectedSlot(src.getSelectedSlot());
    }

    /** Attributes reach the client as the game's attribute packets would; the scale is the one the mod sets. */
    private static void copyScale(LivingEntity from, LivingEntity to) {
        var scale = to.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.SCALE);
        if (scale != null && scale.getValue() != from.getScale()) scale.setBaseValue(from.getScale());
    }

    private static void follow(Entity copy, Entity e) {
        copy.snapTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot());
        copy.setDeltaMovement(e.getDeltaMovement());
        copy.setNoGravity(e.isNoGravity());
        copy.setGlowingTag(e.hasGlowingTag());
        e.getEntityData().copyTo(copy.getEntityData());
        if (copy instanceof LivingEntity lc && e instanceof LivingEntity le) {
            lc.yBodyRot = le.yBodyRot;
            lc.yHeadRot = le.yHeadRot;
            copyScale(le, lc);
        }
        copy.refreshDimensions();
        copy.tickCount = e.tickCount;
    }
}
