// Stand-in for Fabric API's ServerPlayNetworking: payloads to a player's client, and receivers for theirs.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Encodes the payload, prints what the player is sent, and hands the decoded copy to its client if it has one. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload copy = PayloadTypeRegistry.clientboundPlay().bc$roundTrip(payload,
                new RegistryFriendlyByteBuf(Unpooled.buffer()));
        String text = copy.toString();
        System.out.println("[" + player.getScoreboardName() + " <- " + payload.type().id() + "] "
                + (text.length() > 200 ? text.substring(0, 200) : text));
        if (player.connection != null && player.connection.client != null) player.connection.client.accept(copy);
    }

    /** Stand-in: a payload from the player's client arrives; it crosses the wire, then its receiver runs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void bc$receive(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload copy = PayloadTypeRegistry.serverboundPlay().bc$roundTrip(payload,
                new RegistryFriendlyByteBuf(Unpooled.buffer()));
        PlayPayloadHandler handler = RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(copy, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(ServerPlayer player) {
        public MinecraftServer server() { return player.getServer(); }
    }
}
