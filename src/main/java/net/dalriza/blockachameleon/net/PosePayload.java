/*
 * Carries one player's pose index from server to client, naming the player by UUID. The codec
 * writes the UUID and then the pose as a VarInt, and reads them back in that order.
 */
package net.dalriza.blockachameleon.net;

import java.util.UUID;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server -> client: a player's current pose index. */
public record PosePayload(UUID player, int pose) implements CustomPacketPayload {

    public static final Type<PosePayload> TYPE = new Type<>(BlockaChameleon.id("pose"));

    public static final StreamCodec<FriendlyByteBuf, PosePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUUID(p.player);
                buf.writeVarInt(p.pose);
            },
            buf -> new PosePayload(buf.readUUID(), buf.readVarInt()));

    @Override
    public Type<PosePayload> type() {
        return TYPE;
    }
}
