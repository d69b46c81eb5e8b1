package net.dalriza.blockachameleon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
        if (server != null) return;
        try {
            gameDir = Files.createTempDirectory("bc-game");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server = Main.startDedicated(gameDir);
        lines = new TypedLines(server, server.createCommandSourceStack());
    }

    /** Runs the lines on the shared server and returns what was printed. */
    public static synchronized String run(String... typed) {
        start();
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            for (String line : typed) lines.handle(line);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }

    /** Starts the server start as its own process in dir, types the lines, and returns its output. */
    public static String runProcess(Path dir, List<String> extraClassPath, String... typed) throws Exception {
        List<String> cp = new ArrayList<>(extraClassPath);
        cp.add(System.getProperty("java.class.path"));
        Process p = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
                "-cp", String.join(java.io.File.pathSeparator, cp), Main.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        p.getOutputStream().write((String.join("\n", typed) + "\nstop\n").getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        System.out.print(text);
        return text;
    }
}
