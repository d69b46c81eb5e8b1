/*
 * Fieldless client-to-server request to remove the sender's placed clone. The packet names no
 * player, so the server has to identify the sender from the connection it arrives on.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Player → server: remove your placed clone. */
public record RemoveClonePayload() implements CustomPacketPayload {

    /**
     * The unit codec returns this shared instance on every decode, so senders can reuse it each
     * time.
     */
    public static final RemoveClonePayload INSTANCE = new RemoveClonePayload();

    public static final Type<RemoveClonePayload> TYPE = new Type<>(BlockaChameleon.id("remove_clone"));

    public static final StreamCodec<FriendlyByteBuf, RemoveClonePayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<RemoveClonePayload> type() {
        return TYPE;
    }
}
