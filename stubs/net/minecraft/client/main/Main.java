// Stand-in for the client's start: the integrated server plus this client's local player, then typed lines until "stop".
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.StandInLoader;
import net.fabricmc.loader.impl.launch.StandInClassLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        if (!(Main.class.getClassLoader() instanceof StandInClassLoader)) {
            // Start again inside the game class loader, where Mixin has transformed the classes.
            ClassLoader game = StandInLoader.start(EnvType.CLIENT, Path.of("").toAbsolutePath()).gameClassLoader();
            Thread.currentThread().setContextClassLoader(game);
            Class.forName(Main.class.getName(), true, game).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        ClientTypedLines lines = start(Path.of("").toAbsolutePath());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && lines.handle(line)) {
            // one typed line at a time
        }
        lines.stop();
        System.out.println("[client] Stopped");
    }

    /** Loads the mods (main, then client entrypoints), opens the singleplayer world and joins it as "Player". */
    public static ClientTypedLines start(Path gameDir) throws IOException {
        Bootstrap.bootStrap();
        StandInLoader loader = StandInLoader.start(EnvType.CLIENT, gameDir);
        loader.runEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        Minecraft minecraft = new Minecraft();
        loader.runEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        loader.auditMixins();
        MinecraftServer server = new MinecraftServer(world(gameDir.resolve("saves")), false);
        server.start();
        minecraft.bc$join(server, "Player");
        return new ClientTypedLines(minecraft, server);
    }

    /** The first saved world (by name) with a level.dat, as a player would pick it; else a new one. */
    private static Path world(Path saves) throws IOException {
        if (Files.isDirectory(saves)) {
            try (Stream<Path> worlds = Files.list(saves)) {
                var found = worlds.filter(w -> Files.exists(w.resolve("level.dat"))).sorted().findFirst();
                if (found.isPresent()) return found.get();
            }
        }
        return saves.resolve("New World");
    }
}
