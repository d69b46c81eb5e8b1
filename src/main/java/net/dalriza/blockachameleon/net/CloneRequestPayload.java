/*
 * Signals a clone request that carries no data; only the packet type tells the receiver what is
 * meant.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record CloneRequestPayload() implements CustomPacketPayload {
    public static final CloneRequestPayload INSTANCE = new CloneRequestPayload();
    public static final CustomPacketPayload.Type<CloneRequestPayload> TYPE =
        new CustomPacketPayload.Type<>(BlockaChameleon.id("clone"));

    /**
     * A unit codec writes zero bytes, and decoding always returns the shared INSTANCE, so every
     * received request is the same object.
     */
    public static final StreamCodec<FriendlyByteBuf, CloneRequestPayload> STREAM_CODEC =
        StreamCodec.unit(INSTANCE);

    @Override public CustomPacketPayload.Type<CloneRequestPayload> type() { return TYPE; }
}
