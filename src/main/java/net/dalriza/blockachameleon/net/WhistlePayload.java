/*
 * Fieldless whistle signal whose codec encodes nothing and decodes every packet to INSTANCE.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Signals a whistle. Carries no data. */
public record WhistlePayload() implements CustomPacketPayload {

    public static final WhistlePayload INSTANCE = new WhistlePayload();

    /**
     * Both sides must register this id for the packet to be routed to its handler.
     */
    public static final Type<WhistlePayload> TYPE = new Type<>(BlockaChameleon.id("whistle"));

    public static final StreamCodec<FriendlyByteBuf, WhistlePayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<WhistlePayload> type() {
        return TYPE;
    }
}
