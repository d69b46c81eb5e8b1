package net.dalriza.blockachameleon.client;

import java.util.List;

import net.dalriza.blockachameleon.net.ScoreboardPayload;

/**
 * Client store for the scoreboard pushed by the server.
 */
public final class ClientScoreboard {

    private ClientScoreboard() {}

    /** Latest snapshot; volatile since it may be written and read on different threads. */
    private static volatile List<ScoreboardPayload.Entry> entries = List.of();

    public static void set(List<ScoreboardPayload.Entry> rows) {
        entries = rows == null ? List.of() : rows;
    }

    public static List<ScoreboardPayload.Entry> entries() {
        return entries;
    }
}
