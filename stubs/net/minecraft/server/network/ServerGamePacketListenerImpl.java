// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; titles are printed.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** The local client's inbox on the client start; null for players with no client. */
    public Consumer<Object> client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        String shown = packet.bc$describe();
        if (shown != null) System.out.println("[" + player.getScoreboardName() + " " + shown);
        if (client != null) client.accept(packet);
    }
}
