/*
 * Sends scoreboard rows from server to client, each with a name, a point total and a role code.
 * write and read agree on a row count capped at MAX_ROWS. Each row then holds a name of at most 48
 * characters, a fixed four-byte int for points and one byte for the role.
 */
package net.dalriza.blockachameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the scoreboard. Each entry carries the player's name, points
 *  and role (one of the ROLE_ constants). */
public record ScoreboardPayload(List<Entry> entries) implements CustomPacketPayload {

    /**
     * The role codes are sent as a single byte, so only values that fit in a byte survive the
     * trip.
     */
    public static final int ROLE_HIDER = 0;
    public static final int ROLE_SEEKER = 1;
    public static final int ROLE_OUT = 2;

    public record Entry(String name, int points, int role) {}

    public static final Type<ScoreboardPayload> TYPE = new Type<>(BlockaChameleon.id("scoreboard"));

    public static final StreamCodec<FriendlyByteBuf, ScoreboardPayload> STREAM_CODEC =
            StreamCodec.of(ScoreboardPayload::write, ScoreboardPayload::read);

    /**
     * Rows past 32 are dropped on write and never read on decode; for example, 40 entries yield
     * the first 32 in list order.
     */
    private static final int MAX_ROWS = 32;

    private static void write(FriendlyByteBuf buf, ScoreboardPayload p) {
        int n = Math.min(p.entries.size(), MAX_ROWS);
        buf.writeVarInt(n);
        for (int i = 0; i < n; i++) {
            Entry e = p.entries.get(i);
            buf.writeUtf(e.name(), 48);
            // writeInt always uses four bytes, so negative totals cost no more than positive ones.
            buf.writeInt(e.points());
            // writeByte keeps only the low eight bits and readByte sign-extends, so a role of 200
            // would read back as -56; the codes 0 to 2 are unaffected.
            buf.writeByte(e.role());
        }
    }

    private static ScoreboardPayload read(FriendlyByteBuf buf) {
        int n = Math.min(buf.readVarInt(), MAX_ROWS);
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Arguments are evaluated left to right, so name, points and role are read in the
            // order write put them on.
            entries.add(new Entry(buf.readUtf(48), buf.readInt(), buf.readByte()));
        }
        return new ScoreboardPayload(entries);
    }

    @Override
    public Type<ScoreboardPayload> type() {
        return TYPE;
    }
}
