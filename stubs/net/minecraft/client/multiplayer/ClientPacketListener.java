// Stand-in for Minecraft's ClientPacketListener: the local client's end of its connection to the integrated server.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private ServerPlayer serverPlayer;
    private final Map<UUID, PlayerInfo> playerInfo = new LinkedHashMap<>();
    /** What arrives while the client is still joining waits until it has a level and a player. */
    private final List<Object> waiting = new ArrayList<>();
    private boolean ready;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void bc$ready(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        ready = true;
        bc$syncPlayers();
        List<Object> queued = new ArrayList<>(waiting);
        waiting.clear();
        queued.forEach(this::bc$handle);
    }

    /** The server's player for this client (the other end of the connection). */
    public ServerPlayer bc$serverPlayer() { return serverPlayer; }

    /** A command typed by the local player (without the slash), run on the server as that player. */
    public void sendCommand(String command) {
        // Runs the command at once on the calling thread; Minecraft sends it to the server as a
        // packet, run later on the server thread.
        serverPlayer.getServer().getCommands().performPrefixedCommand(
                new net.minecraft.commands.CommandSourceStack(serverPlayer.getServer(), serverPlayer, serverPlayer.permissions()), command);
    }

    public PlayerInfo getPlayerInfo(UUID id) { return playerInfo.get(id); }

    public Collection<PlayerInfo> getOnlinePlayers() { return playerInfo.values(); }

    /** Something the server sent: a payload for the mod's receivers, or a packet. */
    public void bc$handle(Object packet) {
        if (!ready) {
            waiting.add(packet);
        } else if (packet instanceof CustomPacketPayload payload) {
            ClientPlayNetworking.bc$dispatch(minecraft, payload);
        } else if (packet instanceof ClientboundBlockEntityDataPacket data && minecraft.level != null) {
            BlockEntity be = minecraft.level.getBlockEntity(data.pos());
            if (be != null) be.loadWithComponents(data.tag());
        }
    }

    /** The tab list follows the server's players. */
    public void bc$syncPlayers() {
        Map<UUID, PlayerInfo> next = new LinkedHashMap<>();
        for (ServerPlayer p : serverPlayer.getServer().getPlayerList().getPlayers()) {
            PlayerInfo info = playerInfo.getOrDefault(p.getUUID(), new PlayerInfo(new GameProfile(p.getUUID(), p.getScoreboardName())));
            info.bc$setGameMode(p.gameMode.getGameModeForPlayer());
            next.put(p.getUUID(), info);
        }
        playerInfo.clear();
        playerInfo.putAll(next);
    }

    /** The local player's move reaches the server, or the server's teleport reaches the client. */
    public void bc$sendMovement(LocalPlayer player) {
        if (serverPlayer.bc$teleported()) {
            player.snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
            return;
        }
        serverPlayer.setPos(player.getX(), player.getY(), player.getZ());
        serverPlayer.setYRot(player.getYRot());
        serverPlayer.setXRot(player.getXRot());
        serverPlayer.setYHeadRot(player.yHeadRot);
        serverPlayer.setYBodyRot(player.yBodyRot);
        serverPlayer.setShiftKeyDown(player.isShiftKeyDown());
    }
}
