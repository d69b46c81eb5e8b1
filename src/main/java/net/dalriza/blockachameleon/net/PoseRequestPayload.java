/*
 * Client-to-server message holding only the chosen pose index, encoded as a single VarInt. The
 * codec applies no range, so any int the client sends arrives unchanged.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client -> server: the pose index the player has chosen. */
public record PoseRequestPayload(int pose) implements CustomPacketPayload {

    public static final Type<PoseRequestPayload> TYPE = new Type<>(BlockaChameleon.id("pose_request"));

    /**
     * A VarInt keeps a small index to one byte, while a negative value takes five bytes.
     */
    public static final StreamCodec<FriendlyByteBuf, PoseRequestPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> buf.writeVarInt(p.pose),
            buf -> new PoseRequestPayload(buf.readVarInt()));

    @Override
    public Type<PoseRequestPayload> type() {
        return TYPE;
    }
}
