// Stand-in for Fabric API's PayloadTypeRegistry: which codec carries each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();

    private final Map<Identifier, CustomPacketPayload.TypeAndCodec<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return SERVERBOUND; }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return CLIENTBOUND; }

    public <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.containsKey(type.id())) throw new IllegalArgumentException("Packet type " + type + " is already registered!");
        CustomPacketPayload.TypeAndCodec<? super B, T> entry = new CustomPacketPayload.TypeAndCodec<>(type, codec);
        codecs.put(type.id(), entry);
        return entry;
    }

    /** Stand-in: encodes the payload with its registered codec and decodes a fresh copy, as the wire would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends CustomPacketPayload> T bc$roundTrip(T payload, B buf) {
        CustomPacketPayload.TypeAndCodec entry = codecs.get(payload.type().id());
        if (entry == null) throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered in this direction");
        entry.codec().encode(buf, payload);
        return (T) entry.codec().decode(buf);
    }
}
