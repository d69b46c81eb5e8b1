/*
 * Defines an empty server-to-client payload whose arrival alone is the message, so its codec
 * carries no bytes and decoding yields the one shared instance.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: a {@code /paint} command asks the client to open the canvas screen. */
public record OpenPaintPayload() implements CustomPacketPayload {
    /**
     * Shared instance for sending and decoding; a record with no components has no state to vary.
     */
    public static final OpenPaintPayload INSTANCE = new OpenPaintPayload();
    public static final CustomPacketPayload.Type<OpenPaintPayload> TYPE =
            new CustomPacketPayload.Type<>(BlockaChameleon.id("open_paint"));
    /**
     * Unit codec writes nothing to the buffer and reads back INSTANCE.
     */
    public static final StreamCodec<FriendlyByteBuf, OpenPaintPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public CustomPacketPayload.Type<OpenPaintPayload> type() {
        return TYPE;
    }
}
