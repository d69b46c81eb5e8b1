package net.dalriza.blockachameleon;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.ClientTypedLines;
import net.minecraft.client.main.Main;

/** Test helper: the client start of the stand-in game (one per JVM), fed typed lines. */
public final class StandInClient {
    private StandInClient() {}

    private static ClientTypedLines lines;

    /** Runs the lines on the client start and returns what was printed. */
    public static synchronized String client(String... typed) {
        // synchronized, because capture swaps System.out for the whole JVM.
        return StandInGame.capture(() -> {
            try {
                // The client starts on first use only; later calls reuse the same lines.
                if (lines == null) lines = Main.start(Path.of(System.getProperty(StandInGame.GAME_DIR_PROPERTY)));
            } catch (IOException e) {
                // Runnable cannot throw checked exceptions, so the failure is wrapped.
                throw new IllegalStateException(e);
            }
            for (String line : typed) lines.handle(line);
        });
    }

    public static Minecraft mc() { return Minecraft.getInstance(); }

    /** Lobby and map #1 "Harbour" where Player stands, Bea beside, short times, no game, no screen. */
    public static void setUp() {
        client("join Bea", "esc", "/game stop", "/setup seeker clear", "Bea move 4.5 65 0.5", "Player move 0.5 65 0.5",
                "/setup lobby", "/setup game 1 Harbour", "/setup hidetime 2", "/setup rounds 1", "tick");
    }
}
