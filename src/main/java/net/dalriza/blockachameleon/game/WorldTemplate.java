package net.dalriza.blockachameleon.game;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Extraction of the bundled arena world. The template ships as a folder inside
 * the mod ({@code worldtemplate/world}) and is copied to the target world's path
 * only when that path has no {@code level.dat} yet, so it never overwrites an
 * existing save.
 */
public final class WorldTemplate {
    private WorldTemplate() {}

    /** Folder name used for the integrated-server (singleplayer) save. */
    public static final String SINGLEPLAYER_SAVE = "BlockaChameleon Arena";

    /**
     * Copies the bundled {@code worldtemplate/config} map library into the live
     * {@code config/blockachameleon} folder.
     * Never overwrites an existing maps.json.
     */
    public static void extractConfig() {
        Optional<Path> template = templatePath("config");
        if (template.isEmpty()) return;
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve("blockachameleon");
        if (Files.exists(configDir.resolve("maps.json"))) return;
        if (copyTree(template.get(), configDir)) {
            BlockaChameleon.LOGGER.info("Extracted bundled BlockaChameleon map config.");
        }
    }

    /**
     * Dedicated-server extraction: copies the bundled world into the named level
     * folder. Skipped on the client side.
     */
    public static void extractServerWorld() {
        if (FabricLoader.getInstance().getEnvironmentType() != EnvType.SERVER) return;
        extractWorldTo(FabricLoader.getInstance().getGameDir().resolve(serverLevelName()));
    }

    /** Client-side extraction: pre-seeds the {@code BlockaChameleon Arena} singleplayer save. */
    public static void extractSinglePlayerWorld() {
        extractWorldTo(FabricLoader.getInstance().getGameDir().resolve("saves").resolve(SINGLEPLAYER_SAVE));
    }

    /** Copies the template world only into a target that has no {@code level.dat} yet. */
    private static void extractWorldTo(Path dest) {
        Optional<Path> template = templatePath("world");
        if (template.isEmpty() || !Files.exists(template.get().resolve("level.dat"))) return;
        if (Files.exists(dest.resolve("level.dat"))) return; // never overwrite an existing world
        if (copyTree(template.get(), dest)) {
            BlockaChameleon.LOGGER.info("Extracted the bundled BlockaChameleon map to {}", dest);
        }
    }

    /**
     * Resolves the named level folder from {@code level-name} in
     * {@code server.properties}, defaulting to {@code "world"} when the value is
     * absent or blank, the file doesn't exist, or it can't be read.
     */
    private static String serverLevelName() {
        Path propsFile = FabricLoader.getInstance().getGameDir().resolve("server.properties");
        if (!Files.exists(propsFile)) return "world";
        try (InputStream in = Files.newInputStream(propsFile)) {
            Properties props = new Properties();
            props.load(in);
            String name = props.getProperty("level-name");
            return (name == null || name.isBlank()) ? "world" : name;
        } catch (IOException e) {
            return "world";
        }
    }

    private static Optional<Path> templatePath(String sub) {
        return FabricLoader.getInstance().getModContainer("blockachameleon")
            .flatMap(mod -> mod.findPath("worldtemplate/" + sub));
    }

    // ---- reverse direction: export the live world + config -------

    /**
     * Flushes the live world to disk, then exports BOTH the world folder and the
     * {@code config/blockachameleon} map library into
     * {@code <game>/blockachameleon-export/worldtemplate/{world,config}}.
     *
     * <p>Skips per-player data (players/playerdata/stats/advancements), the
     * session lock and {@code level.dat_old}.
     *
     * @return the absolute path of the export folder, or {@code null} on failure
     */
    public static String export(MinecraftServer server) {
        try {
            server.saveEverything(true, true, true);
            Path worldRoot = server.getWorldPath(LevelResource.ROOT);
            Path exportRoot = FabricLoader.getInstance().getGameDir()
                .resolve("blockachameleon-export").resolve("worldtemplate");
            // Clear stale contents first so removed files don't linger.
            deleteTree(exportRoot);
            exportTree(worldRoot, exportRoot.resolve("world"),
                Set.of("players", "playerdata", "stats", "advancements", "session.lock", "level.dat_old"));
            Path config = FabricLoader.getInstance().getConfigDir().resolve("blockachameleon");
            if (Files.exists(config)) {
                exportTree(config, exportRoot.resolve("config"), Set.of());
            }
            return exportRoot.toAbsolutePath().toString();
        } catch (IOException e) {
            BlockaChameleon.LOGGER.error("Map export failed: {}", e.toString());
            return null;
        }
    }

    /**
     * Copies a directory tree, overwriting existing files and skipping any entry
     * whose first path segment is in {@code skipTop}.
     */
    private static void exportTree(Path src, Path dest, java.util.Set<String> skipTop) throws IOException {
        try (Stream<Path> files = Files.walk(src)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path rel = src.relativize(path);
                if (rel.getNameCount() == 0 || rel.toString().isEmpty()
                        || skipTop.contains(rel.getName(0).toString())) continue;
                Path target = dest.resolve(rel.toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path path : files.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        }
    }

    private static boolean copyTree(Path src, Path dest) {
        final boolean[] copied = {false};
        try (Stream<Path> files = Files.walk(src)) {
            files.forEach(path -> {
                try {
                    String rel = src.relativize(path).toString();
                    String name = path.getFileName() == null ? "" : path.getFileName().toString();
                    if (rel.isEmpty() || name.endsWith(".txt") || name.equals("session.lock")) return;
                    Path target = dest.resolve(rel);
                    if (Files.isDirectory(path)) {
                        Files.createDirectories(target);
                    } else {
                        Files.createDirectories(target.getParent());
                        Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                        copied[0] = true;
                    }
                } catch (IOException e) {
                    BlockaChameleon.LOGGER.error("Failed extracting bundled map file {}: {}", path, e.toString());
                }
            });
        } catch (IOException e) {
            BlockaChameleon.LOGGER.error("Failed extracting the bundled map: {}", e.toString());
        }
        return copied[0];
    }
}
