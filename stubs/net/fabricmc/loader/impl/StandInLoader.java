// Stand-in for Fabric Loader itself: reads each fabric.mod.json on the class path and runs its entrypoints.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.launch.StandInClassLoader;
import net.fabricmc.loader.impl.launch.StandInMixinService;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class StandInLoader implements FabricLoader {
    private static StandInLoader instance;

    private final EnvType env;
    private final Path gameDir;
    private final Map<String, Mod> mods = new LinkedHashMap<>();
    private StandInClassLoader gameClassLoader;
    private boolean audited;
    private final java.util.Set<String> entrypointsRun = new java.util.HashSet<>();

    private StandInLoader(EnvType env, Path gameDir) {
        this.env = env;
        this.gameDir = gameDir;
    }

    public static FabricLoader get() {
        if (instance == null) throw new IllegalStateException("The loader has not been started");
        return instance;
    }

    /** Finds the mods on the class path; the game dir is where config/ and the worlds live. */
    public static synchronized StandInLoader start(EnvType env, Path gameDir) {
        if (instance != null) return instance;
        StandInLoader loader = new StandInLoader(env, gameDir.toAbsolutePath().normalize());
        try {
            Enumeration<URL> found = classLoader().getResources("fabric.mod.json");
            for (URL url : Collections.list(found)) loader.read(url);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the mods' fabric.mod.json", e);
        }
        loader.gameClassLoader = bootMixins(env, loader.mixinConfigs());
        instance = loader;
        return loader;
    }

    /** Mixin bootstraps with the stand-in service, takes the mods' configs and reaches its default phase. */
    private static StandInClassLoader bootMixins(EnvType env, List<String> configs) {
        MixinBootstrap.init();
        MixinExtrasBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(env == EnvType.CLIENT ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        for (String config : configs) Mixins.addConfiguration(config);
        try {
            java.lang.reflect.Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin did not reach its default phase", e);
        }
        if (StandInMixinService.transformer() == null) throw new IllegalStateException("Mixin offered no transformer");
        return new StandInClassLoader(StandInLoader.class.getClassLoader(), StandInMixinService.transformer());
    }

    /** The class loader the game and the mods run in; their classes pass through Mixin. */
    public ClassLoader gameClassLoader() { return gameClassLoader; }

    /** Applies every mixin now (a mixin that fails to apply fails here) and says which configs were applied. */
    public void auditMixins() {
        if (audited) return;
        audited = true;
        MixinEnvironment.getCurrentEnvironment().audit();
        for (String config : mixinConfigs()) System.out.println("[loader] Mixin config " + config + " applied ("
                + MixinEnvironment.getCurrentEnvironment().getSide().name().toLowerCase(java.util.Locale.ROOT) + ")");
    }

    private static ClassLoader classLoader() { return Thread.currentThread().getContextClassLoader(); }

    private void read(URL url) throws IOException, URISyntaxException {
        JsonObject json;
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = new Gson().fromJson(r, JsonObject.class);
        }
        URI uri = url.toURI();
        Path file;
        try {
            file = Path.of(uri);
        } catch (FileSystemNotFoundException e) {
            file = FileSystems.newFileSystem(uri, Map.of()).getPath("/fabric.mod.json");
        }
        // Unlike Fabric Loader, this stub never reads the mod's environment field, so a
        // client-only mod is loaded on a server too.
        Mod mod = new Mod(json.get("id").getAsString(), file.getParent(), json);
        if (mods.putIfAbsent(mod.id, mod) != null) return; // the first on the class path wins
        System.out.println("[loader] Loading mod " + mod.id + " " + json.get("version").getAsString());
    }

    /** Runs the entrypoints listed under key by every mod, in load order; once per key, as the game does. */
    public synchronized <T> void runEntrypoints(String key, Class<T> type, Consumer<T> run) {
        if (!entrypointsRun.add(key)) return;
        for (Mod mod : mods.values()) {
            for (String className : mod.entrypoints(key)) {
                try {
                    // Fabric Loader also accepts Class::member references; here each name must be
                    // a class that has a no-argument constructor.
                    Class<?> c = Class.forName(className, true, classLoader());
                    run.accept(type.cast(c.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not run the " + key + " entrypoint " + className, e);
                }
            }
        }
    }

    /** The mixin config files the mods name. */
    public List<String> mixinConfigs() {
        List<String> out = new ArrayList<>();
        for (Mod mod : mods.values()) {
            JsonElement mixins = mod.json.get("mixins");
            // This stub ignores the environment field of a config object, so the config applies on
            // both sides; Fabric Loader applies it only in that environment.
            if (mixins != null) mixins.getAsJsonArray().forEach(e -> out.add(e.isJsonObject()
                    ? e.getAsJsonObject().get("config").getAsString() : e.getAsString()));
        }
        return out;
    }

    @Override public Path getGameDir() { return gameDir; }

    @Override public Path getConfigDir() { return gameDir.resolve("config"); }

    @Override public EnvType getEnvironmentType() { return env; }

    @Override public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    private record Mod(String id, Path root, JsonObject json) implements ModContainer {
        List<String> entrypoints(String key) {
            List<String> out = new ArrayList<>();
            JsonObject all = json.getAsJsonObject("entrypoints");
            // Each entry is read as a string, so an entry written as an object with adapter and
            // value throws here, although Fabric Loader accepts that form.
            if (all != null && all.has(key)) all.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
            return out;
        }

        @Override public String getId() { return id; }

        @Override public Optional<Path> findPath(String file) {
            Path p = root.resolve(file);
            return Files.exists(p) ? Optional.of(p) : Optional.empty();
        }
    }
}
