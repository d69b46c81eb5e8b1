/*
 * Carries the game setup as one custom packet payload: round count, hide, seek, whistle, reveal
 * and dashboard times in seconds, seeker count and a whistle spam flag. The codec writes and reads
 * all eight record fields in one fixed sequence.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Game setup values: rounds, timers, seeker count and whistle options. */
public record ApplySetupPayload(
    int rounds, int hideSeconds, int seekSeconds, int seekers, int whistleSeconds,
    boolean whistleSpam, int revealSeconds, int dashboardSeconds
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ApplySetupPayload> TYPE =
        new CustomPacketPayload.Type<>(BlockaChameleon.id("apply_setup"));

    public static final StreamCodec<FriendlyByteBuf, ApplySetupPayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> {
            // Fields go out in declaration order, every int as a VarInt and the flag as one
            // boolean byte, and the reader below consumes them in exactly this order, so adding or
            // reordering a field means changing both sides together. VarInts keep small values
            // short: 60 seconds fits in one byte, 300 takes two, and a negative value would take
            // five.
            buf.writeVarInt(p.rounds);
            buf.writeVarInt(p.hideSeconds);
            buf.writeVarInt(p.seekSeconds);
            buf.writeVarInt(p.seekers);
            buf.writeVarInt(p.whistleSeconds);
            buf.writeBoolean(p.whistleSpam);
            buf.writeVarInt(p.revealSeconds);
            buf.writeVarInt(p.dashboardSeconds);
        },
        buf -> new ApplySetupPayload(
            buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
            buf.readVarInt(), buf.readBoolean(), buf.readVarInt(), buf.readVarInt())
    );

    @Override public CustomPacketPayload.Type<ApplySetupPayload> type() { return TYPE; }
}
