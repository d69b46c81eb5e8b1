// Stand-in for the dedicated server's start: loads the mods, starts the server, then reads typed lines until "stop".
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.StandInLoader;
import net.fabricmc.loader.impl.launch.StandInClassLoader;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        if (!(Main.class.getClassLoader() instanceof StandInClassLoader)) {
            // Start again inside the game class loader, where Mixin has transformed the classes.
            ClassLoader game = StandInLoader.start(EnvType.SERVER, Path.of("").toAbsolutePath()).gameClassLoader();
            Thread.currentThread().setContextClassLoader(game);
            Class.forName(Main.class.getName(), true, game).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        MinecraftServer server = startDedicated(Path.of("").toAbsolutePath());
        TypedLines lines = new TypedLines(server, server.createCommandSourceStack());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The real dedicated server reads the console on its own thread; this stub reads it here,
        // stopping at end of input or when handle returns false.
        while ((line = in.readLine()) != null && lines.handle(line)) {
            // one typed line at a time
        }
        server.stopServer();
        System.out.println("[server] Stopped");
    }

    /** The game dir holds config/, server.properties and the level folder (level-name, default "world"). */
    public static MinecraftServer startDedicated(Path gameDir) {
        Bootstrap.bootStrap();
        StandInLoader loader = StandInLoader.start(EnvType.SERVER, gameDir);
        loader.runEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        loader.auditMixins();
        MinecraftServer server = new MinecraftServer(gameDir.resolve(levelName(gameDir)), true);
        server.start();
        return server;
    }

    private static String levelName(Path gameDir) {
        Path file = gameDir.resolve("server.properties");
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                Properties p = new Properties();
                p.load(in);
                String name = p.getProperty("level-name");
                if (name != null && !name.isBlank()) return name;
            } catch (IOException ignored) {
                // fall back to "world", as the game does
            }
        }
        return "world";
    }
}
