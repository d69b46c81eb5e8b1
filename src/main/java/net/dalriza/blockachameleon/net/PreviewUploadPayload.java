/*
 * Carries one captured JPEG preview frame, with its map id, frame index, frame count and pixel
 * size, through a write/read codec under the preview_upload id. Unlike the frames payload it has
 * no revision field, so the two wire layouts differ and must not be swapped.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.game.PreviewStore;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Admin client → server: one captured preview frame as a JPEG blob, plus its
 *  `frame` index within the animation. */
public record PreviewUploadPayload(
        int mapId, int frame, int frameCount, int width, int height, byte[] jpeg
) implements CustomPacketPayload {

    public static final Type<PreviewUploadPayload> TYPE = new Type<>(BlockaChameleon.id("preview_upload"));

    public static final StreamCodec<FriendlyByteBuf, PreviewUploadPayload> STREAM_CODEC =
            StreamCodec.of(PreviewUploadPayload::write, PreviewUploadPayload::read);

    private static void write(FriendlyByteBuf buf, PreviewUploadPayload p) {
        buf.writeVarInt(p.mapId);
        buf.writeVarInt(p.frame);
        buf.writeVarInt(p.frameCount);
        buf.writeVarInt(p.width);
        buf.writeVarInt(p.height);
        buf.writeByteArray(p.jpeg);
    }

    /**
     * Fields are read in exactly the order write emits them, and reordering either side shifts
     * every later varint.
     */
    private static PreviewUploadPayload read(FriendlyByteBuf buf) {
        int mapId = buf.readVarInt();
        int frame = buf.readVarInt();
        int frameCount = buf.readVarInt();
        int w = buf.readVarInt();
        int h = buf.readVarInt();
        // The same MAX_FRAME_BYTES bound as the server-to-client frames rejects oversized uploads
        // at decode time.
        byte[] jpeg = buf.readByteArray(PreviewStore.MAX_FRAME_BYTES);
        return new PreviewUploadPayload(mapId, frame, frameCount, w, h, jpeg);
    }

    @Override
    public Type<PreviewUploadPayload> type() {
        return TYPE;
    }
}
