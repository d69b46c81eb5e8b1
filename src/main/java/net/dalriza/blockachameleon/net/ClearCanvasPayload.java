/*
 * Carries only the UUID of a canvas owner under the clear_canvas packet type, so the receiver
 * knows which player's canvas the request targets.
 */
package net.dalriza.blockachameleon.net;

import java.util.UUID;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record ClearCanvasPayload(UUID owner) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ClearCanvasPayload> TYPE =
        new CustomPacketPayload.Type<>(BlockaChameleon.id("clear_canvas"));

    /**
     * The UUID is written as its two 64-bit halves, a fixed 16 bytes, and read back the same way.
     */
    public static final StreamCodec<FriendlyByteBuf, ClearCanvasPayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> buf.writeUUID(p.owner),
        buf -> new ClearCanvasPayload(buf.readUUID())
    );

    @Override public CustomPacketPayload.Type<ClearCanvasPayload> type() { return TYPE; }
}
