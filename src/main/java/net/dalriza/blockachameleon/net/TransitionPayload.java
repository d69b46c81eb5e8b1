/*
 * Fieldless server-to-client signal of a phase transition; receiving it is the whole message.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: signals a phase transition. Carries no data. */
public record TransitionPayload() implements CustomPacketPayload {

    /**
     * The unit codec writes no bytes and hands back this shared instance on every decode, so
     * senders can reuse it.
     */
    public static final TransitionPayload INSTANCE = new TransitionPayload();

    public static final Type<TransitionPayload> TYPE = new Type<>(BlockaChameleon.id("transition"));

    public static final StreamCodec<FriendlyByteBuf, TransitionPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<TransitionPayload> type() {
        return TYPE;
    }
}
