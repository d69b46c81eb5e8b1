/*
 * Client-to-server message that carries the chosen size as an int.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: set the chosen size. */
public record SizePayload(int size) implements CustomPacketPayload {

    public static final Type<SizePayload> TYPE = new Type<>(BlockaChameleon.id("size"));
    /**
     * composite writes size as one VarInt and rebuilds the record through SizePayload::new. No
     * range is applied here, so any int round-trips.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SizePayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, SizePayload::size, SizePayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
