// Stand-in for Minecraft's PlayerList: who is online, who is op; joining and leaving.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getScoreboardName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public boolean isOp(ServerPlayer player) { return ops.contains(player.getUUID()); }

    /** A player joins beside the world spawn (offline-mode UUID from the name). */
    public ServerPlayer join(String name, boolean op) { return join(name, op, null); }

    /** client: the inbox of the player's own client (the client start's local player), or null. */
    public ServerPlayer join(String name, boolean op, java.util.function.Consumer<Object> client) {
        // A name that is already online gives null here. Minecraft instead disconnects the player
        // who is already logged in with that profile.
        if (getPlayerByName(name) != null) return null;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name, id);
        if (op) ops.add(id);
        player.connection = new ServerGamePacketListenerImpl(player);
        player.connection.client = client;
        player.snapTo(0.5 + 2 * players.size(), 65, 0.5, 0, 0); // side by side, two blocks apart
        players.add(player);
        server.overworld().addFreshEntity(player);
        System.out.println("[server] " + name + " joined the game" + (op ? " (op)" : ""));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload ->
                net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player, payload), server);
        return player;
    }

    public void remove(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        // Nothing about the player is saved on leaving, unlike Minecraft's remove, which writes
        // the player's data first.
        players.remove(player);
        player.level().removeEntity(player);
        System.out.println("[server] " + player.getScoreboardName() + " left the game");
    }
}
