package net.dalriza.blockachameleon;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TypedLines;

/**
 * Test helper: the dedicated-server start of the stand-in game, fed typed lines. One server is
 * shared by the in-process tests (the mod loads once per JVM); {@link #runProcess} starts a fresh
 * one in its own JVM and game dir.
 */
public final class StandInGame {
    private StandInGame() {}

    static final String GAME_DIR_PROPERTY = "blockachameleon.test.gameDir";

    private static Path gameDir;
    private static MinecraftServer server;
    private static TypedLines lines;

    public static synchronized Path gameDir() {
        start();
        return gameDir;
    }

    public static synchronized MinecraftServer server() {
        start();
        return server;
    }

    private static void start() {
        // Starts at most once per JVM. The game-dir system property must be set, or Path.of fails
        // on null.
        if (server != null) return;
        gameDir = Path.of(System.getProperty(GAME_DIR_PROPERTY));
        server = Main.startDedicated(gameDir);
        lines = new TypedLines(server, server.createCommandSourceStack());
    }

    /** Runs the lines on the shared server and returns what was printed. */
    public static synchronized String run(String... typed) {
        start();
        return capture(() -> {
            for (String line : typed) lines.handle(line);
        });
    }

    /** Runs the action with standard output caught, echoes it and returns it. */
    static String capture(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Swaps stdout for the whole JVM, so capture must not run alongside other output.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failing action does not leave stdout captured.
            System.setOut(out);
        }
        String text = buf.toString(StandardCharsets.UTF_8);
        // Echoed so the text still shows in the test log.
        out.print(text);
        return text;
    }

    /** Starts the server start as its own process in dir, types the lines, and returns its output. */
    public static String runProcess(Path dir, List<String> extraClassPath, String... typed) throws Exception {
        List<String> cp = new ArrayList<>(extraClassPath);
        // Extra entries come first, so they are found before the test class path.
        cp.add(System.getProperty("java.class.path"));
        // Uses the same java executable as this JVM, or "java" from PATH when that is unknown.
        Process p = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
                "-cp", String.join(java.io.File.pathSeparator, cp), Main.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        // The trailing "stop" shuts the server down, and closing stdin ends its input.
        p.getOutputStream().write((String.join("\n", typed) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // Reads all output before waitFor, so a full pipe cannot stall the child.
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        System.out.print(text);
        return text;
    }

    /** A payload from NAME's client reaches the server's receiver, as the network delivers it. */
    public static String send(String name, net.minecraft.network.protocol.common.custom.CustomPacketPayload payload) {
        return capture(() -> net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.bc$receive(player(name), payload));
    }

    public static net.minecraft.server.level.ServerPlayer player(String name) {
        // Gives null for a name that has not joined.
        return server().getPlayerList().getPlayerByName(name);
    }

    /** Lobby at 0.5 65 0.5, map #1 "Harbour" at 10.5 65 10.5, short times, Alex forced seeker, no game running. */
    public static void matchSetUp() {
        // The seeker list is cleared before Alex is added, so seekers left by earlier tests do not
        // remain.
        run("join Alex op", "join Bea", "join Cy", "Alex: /game stop", "Alex: /setup seeker clear",
                "Alex move 0.5 65 0.5", "Alex: /setup lobby", "Alex move 10.5 65 10.5", "Alex: /setup game 1 Harbour",
                "Alex: /setup rounds 1", "Alex: /setup hidetime 2", "Alex: /setup seektime 3", "Alex: /setup revealtime 1",
                "Alex: /setup seekers 1", "Alex: /setup whistle 1", "Alex: /setup whistlespam false", "Alex: /setup seeker add Alex");
    }
}
