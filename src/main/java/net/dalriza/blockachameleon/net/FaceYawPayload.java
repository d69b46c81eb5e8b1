/*
 * Sends one float yaw angle in a custom packet.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Carries a facing yaw angle. */
public record FaceYawPayload(float yaw) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FaceYawPayload> TYPE =
        new CustomPacketPayload.Type<>(BlockaChameleon.id("face_yaw"));

    /**
     * The yaw is written as a raw 4-byte float with no rounding or clamping, so any value sent,
     * even one outside -180 to 180, arrives unchanged.
     */
    public static final StreamCodec<FriendlyByteBuf, FaceYawPayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> buf.writeFloat(p.yaw),
        buf -> new FaceYawPayload(buf.readFloat())
    );

    @Override public CustomPacketPayload.Type<FaceYawPayload> type() { return TYPE; }
}
