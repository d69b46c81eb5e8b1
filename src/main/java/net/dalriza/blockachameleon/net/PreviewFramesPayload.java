/*
 * Carries one JPEG frame of a map preview, with its map id, revision, frame index, frame count and
 * pixel size, through a paired write/read codec registered under the preview_frames id. The read
 * order must match the write order exactly, field by field.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.game.PreviewStore;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: one frame of a map's preview animation, sent as a JPEG blob. */
public record PreviewFramesPayload(
        int mapId, int revision, int frame, int frameCount,
        int width, int height, byte[] jpeg
) implements CustomPacketPayload {

    public static final Type<PreviewFramesPayload> TYPE = new Type<>(BlockaChameleon.id("preview_frames"));

    /**
     * StreamCodec.of takes the encoder first and the decoder second, and both are the private
     * helpers below.
     */
    public static final StreamCodec<FriendlyByteBuf, PreviewFramesPayload> STREAM_CODEC =
            StreamCodec.of(PreviewFramesPayload::write, PreviewFramesPayload::read);

    private static void write(FriendlyByteBuf buf, PreviewFramesPayload p) {
        // Each int goes out as a varint, so a small value such as 0 to 127 costs one byte.
        buf.writeVarInt(p.mapId);
        buf.writeVarInt(p.revision);
        buf.writeVarInt(p.frame);
        buf.writeVarInt(p.frameCount);
        buf.writeVarInt(p.width);
        buf.writeVarInt(p.height);
        buf.writeByteArray(p.jpeg);
    }

    private static PreviewFramesPayload read(FriendlyByteBuf buf) {
        int mapId = buf.readVarInt();
        int revision = buf.readVarInt();
        int frame = buf.readVarInt();
        int frameCount = buf.readVarInt();
        int w = buf.readVarInt();
        int h = buf.readVarInt();
        // Decoding caps the declared array length at PreviewStore.MAX_FRAME_BYTES, so a larger
        // frame fails to decode, while write applies no such cap.
        byte[] jpeg = buf.readByteArray(PreviewStore.MAX_FRAME_BYTES);
        return new PreviewFramesPayload(mapId, revision, frame, frameCount, w, h, jpeg);
    }

    @Override
    public Type<PreviewFramesPayload> type() {
        return TYPE;
    }
}
