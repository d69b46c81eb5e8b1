/*
 * Wraps a single map id in a custom packet so a captured preview can be referred to by that id.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Carries the map id of a captured preview.
 */
public record CapturePreviewPayload(int mapId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CapturePreviewPayload> TYPE =
        new CustomPacketPayload.Type<>(BlockaChameleon.id("capture_preview"));

    /**
     * The id travels as a VarInt: ids below 128 take one byte, and a negative id would take five.
     */
    public static final StreamCodec<FriendlyByteBuf, CapturePreviewPayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> buf.writeVarInt(p.mapId),
        buf -> new CapturePreviewPayload(buf.readVarInt())
    );

    @Override public CustomPacketPayload.Type<CapturePreviewPayload> type() { return TYPE; }
}
