// Stand-in for Fabric API's ClientPlayNetworking: payloads to the server, and receivers for the server's.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Sends the payload to the server, where it is decoded and handed to its receiver. */
    public static void send(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        String text = payload.toString();
        System.out.println("[" + mc.player.getScoreboardName() + " -> " + payload.type().id() + "] "
                + (text.length() > 200 ? text.substring(0, 200) : text));
        ServerPlayNetworking.bc$receive(mc.getConnection().bc$serverPlayer(), payload);
    }

    /** Stand-in: a payload from the server arrives (already decoded by the connection). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void bc$dispatch(Minecraft client, CustomPacketPayload payload) {
        PlayPayloadHandler handler = RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, new Context(client));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
        public LocalPlayer player() { return client.player; }
    }
}
