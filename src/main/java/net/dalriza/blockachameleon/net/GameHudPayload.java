/*
 * Carries the game HUD state as a custom packet payload: write emits phase, seconds, hidersLeft
 * and seekers as VarInts in that order, and read consumes them in the same order to rebuild the
 * record. STREAM_CODEC pairs the two methods for encoding and decoding, and TYPE tags the payload
 * with the game_hud id.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Game HUD state: phase, remaining seconds, hiders left and seeker count. */
public record GameHudPayload(int phase, int seconds, int hidersLeft, int seekers)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<GameHudPayload> TYPE = new CustomPacketPayload.Type<>(BlockaChameleon.id("game_hud"));
    public static final StreamCodec<FriendlyByteBuf, GameHudPayload> STREAM_CODEC =
            StreamCodec.of(GameHudPayload::write, GameHudPayload::read);

    private static void write(FriendlyByteBuf buf, GameHudPayload payload) {
        buf.writeVarInt(payload.phase);
        buf.writeVarInt(payload.seconds);
        buf.writeVarInt(payload.hidersLeft);
        buf.writeVarInt(payload.seekers);
    }

    /**
     * Java evaluates constructor arguments left to right, so the four reads match the write order;
     * reordering either side would silently swap fields.
     */
    private static GameHudPayload read(FriendlyByteBuf buf) {
        return new GameHudPayload(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt());
    }

    @Override
    public CustomPacketPayload.Type<GameHudPayload> type() {
        return TYPE;
    }
}
