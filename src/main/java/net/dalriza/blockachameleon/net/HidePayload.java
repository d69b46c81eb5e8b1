/*
 * Encodes one player's hide state: write puts the UUID, the frozen flag and the yaw into the
 * buffer in that order, and read takes them back in the same order through the constructor.
 * STREAM_CODEC joins the two methods, and TYPE tags the payload with the hide id.
 */
package net.dalriza.blockachameleon.net;

import java.util.UUID;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Hide state of a player: whether it is frozen, and its yaw. */
public record HidePayload(UUID player, boolean frozen, float yaw) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<HidePayload> TYPE = new CustomPacketPayload.Type<>(BlockaChameleon.id("hide"));
    public static final StreamCodec<FriendlyByteBuf, HidePayload> STREAM_CODEC =
            StreamCodec.of(HidePayload::write, HidePayload::read);

    private static void write(FriendlyByteBuf buf, HidePayload payload) {
        buf.writeUUID(payload.player);
        buf.writeBoolean(payload.frozen);
        // The yaw is written as a raw float rather than a VarInt, so fractional values pass
        // through unchanged.
        buf.writeFloat(payload.yaw);
    }

    private static HidePayload read(FriendlyByteBuf buf) {
        return new HidePayload(buf.readUUID(), buf.readBoolean(), buf.readFloat());
    }

    @Override
    public CustomPacketPayload.Type<HidePayload> type() {
        return TYPE;
    }
}
