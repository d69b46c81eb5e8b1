/*
 * Wraps a hide toggle request around one yaw value: write stores the float and read rebuilds the
 * record from it, with STREAM_CODEC joining them under the hide_toggle id.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Request to toggle the hide state, carrying the yaw to use. */
public record HideTogglePayload(float yaw) implements CustomPacketPayload {

    /**
     * This id differs from the hide payload's, so the two yaw-carrying payloads are told apart by
     * TYPE, not by their content.
     */
    public static final CustomPacketPayload.Type<HideTogglePayload> TYPE = new CustomPacketPayload.Type<>(BlockaChameleon.id("hide_toggle"));
    public static final StreamCodec<FriendlyByteBuf, HideTogglePayload> STREAM_CODEC =
            StreamCodec.of(HideTogglePayload::write, HideTogglePayload::read);

    private static void write(FriendlyByteBuf buf, HideTogglePayload payload) {
        buf.writeFloat(payload.yaw);
    }

    /**
     * The layout is exactly one float, so read and write must change together to stay in step.
     */
    private static HideTogglePayload read(FriendlyByteBuf buf) {
        return new HideTogglePayload(buf.readFloat());
    }

    @Override
    public CustomPacketPayload.Type<HideTogglePayload> type() {
        return TYPE;
    }
}
