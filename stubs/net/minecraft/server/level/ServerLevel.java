// Stand-in for Minecraft's ServerLevel: the server's world; ticks entities, prints sounds and particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Particles sent this tick, printed as one line per kind at its end. */
    private final Map<String, int[]> particles = new LinkedHashMap<>();
    private final Map<String, double[]> particleAt = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        particles.forEach((name, count) -> {
            double[] at = particleAt.get(name);
            System.out.printf("[particles] %s x%d near %.1f, %.1f, %.1f%n", name, count[0], at[0], at[1], at[2]);
        });
        particles.clear();
        particleAt.clear();
    }

    /** A block entity's update packet goes to every player, as the chunk's watchers get it. */
    @Override
    public void sendBlockUpdated(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState oldState,
                                 net.minecraft.world.level.block.state.BlockState newState, int flags) {
        net.minecraft.world.level.block.entity.BlockEntity be = getBlockEntity(pos);
        var packet = be == null ? null : be.getUpdatePacket();
        if (packet != null) for (ServerPlayer p : server.getPlayerList().getPlayers()) p.connection.send(packet);
    }

    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
                                                          double dx, double dy, double dz, double speed) {
        // Nothing is sent to players here. Minecraft returns how many players got the packet,
        // while this stub returns the particle count.
        particles.computeIfAbsent(options.bc$name(), k -> new int[1])[0] += count;
        particleAt.putIfAbsent(options.bc$name(), new double[] {x, y, z});
        return count;
    }

    @Override
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // The sound is only printed. The except player is ignored, where Minecraft sends the sound
        // to nearby players other than that one.
        System.out.printf("[sound] %s at %.1f, %.1f, %.1f%n", sound.location(), x, y, z);
    }
}
