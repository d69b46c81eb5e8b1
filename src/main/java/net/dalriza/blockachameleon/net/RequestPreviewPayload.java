/*
 * Client-to-server request for one map's preview, naming the map by the id that OpenSetupPayload
 * lists in each MapEntry. The codec is a single VarInt each way.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: ask for the preview data of a specific map. */
public record RequestPreviewPayload(int mapId) implements CustomPacketPayload {

    public static final Type<RequestPreviewPayload> TYPE = new Type<>(BlockaChameleon.id("request_preview"));

    public static final StreamCodec<FriendlyByteBuf, RequestPreviewPayload> STREAM_CODEC =
            StreamCodec.of((buf, p) -> buf.writeVarInt(p.mapId), buf -> new RequestPreviewPayload(buf.readVarInt()));

    @Override
    public Type<RequestPreviewPayload> type() {
        return TYPE;
    }
}
