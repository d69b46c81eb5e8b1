/*
 * Keeps animated map previews in a per-map cache that is filled lazily from one binary file per
 * map id. The first call to put, get or remove loads every file in the previews directory into the
 * cache. After that, put writes through to disk and remove deletes the file. All three public
 * methods are synchronized on the class, which guards both the cache and the one-time load.
 */
package net.dalriza.blockachameleon.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Server-side store of animated map previews, persisted as one small binary file per
 * map in {@code config/blockachameleon/previews/}.
 */
public final class PreviewStore {

    private PreviewStore() {
    }

    /**
     * Upper bounds that readFile enforces on width, height, frame count and bytes per frame.
     */
    public static final int MAX_DIM = 512;
    public static final int MAX_FRAMES = 60;
    public static final int MAX_FRAME_BYTES = 30_000;

    private static final int MAGIC = 0x42435056; // "BCPV"

    /**
     * Revision starts at 1 and goes up by one each time the same map's preview is replaced.
     */
    public record Preview(int width, int height, int revision, byte[][] frames) {
        public int frameCount() {
            return frames.length;
        }
    }

    private static final Map<Integer, Preview> cache = new HashMap<>();
    /**
     * Set once and never reset, so the directory is scanned at most once per process.
     */
    private static boolean cacheLoaded;

    /** Stores (replacing any previous) a preview, bumping its revision. */
    public static synchronized void put(int mapId, int width, int height, byte[][] frames) {
        // Loading before the lookup makes the revision continue from disk. For example, if a file
        // holds revision 4, the next put after a restart stores 5, not 1.
        loadAll();
        Preview old = cache.get(mapId);
        Preview preview = new Preview(width, height, old == null ? 1 : old.revision() + 1, frames);
        cache.put(mapId, preview);
        try {
            Files.createDirectories(dir());
            try (OutputStream raw = Files.newOutputStream(file(mapId)); DataOutputStream out = new DataOutputStream(raw)) {
                // Layout: int magic, short width, short height, int revision, short frame count,
                // then for each frame an int length followed by its bytes. readFile reads these
                // fields in the same order.
                out.writeInt(MAGIC);
                out.writeShort(preview.width());
                out.writeShort(preview.height());
                out.writeInt(preview.revision());
                out.writeShort(frames.length);
                for (byte[] frame : frames) {
                    out.writeInt(frame.length);
                    out.write(frame);
                }
            }
        } catch (IOException e) {
            System.err.println("[BlockaChameleon] Failed to save preview for map #" + mapId + ": " + e);
        }
    }

    public static synchronized Preview get(int mapId) {
        loadAll();
        return cache.get(mapId);
    }

    /** Removes the preview for a deleted map. */
    public static synchronized void remove(int mapId) {
        // The cache entry is dropped even if deleting the file fails, because that failure is
        // ignored.
        loadAll();
        cache.remove(mapId);
        try {
            Files.deleteIfExists(file(mapId));
        } catch (IOException ignored) {
        }
    }

    private static void loadAll() {
        if (cacheLoaded) {
            return;
        }
        // Set before scanning, so an unreadable directory is not retried on every later call.
        cacheLoaded = true;
        Path dir = dir();
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> files = Files.list(dir)) {
            files.forEach(path -> {
                String name = path.getFileName().toString();
                if (!name.endsWith(".bin")) {
                    return;
                }
                try {
                    // Strips the four-character ".bin" suffix, so "7.bin" becomes 7. Non-numeric
                    // names are skipped, and so are files that readFile rejects.
                    int id = Integer.parseInt(name.substring(0, name.length() - 4));
                    Preview preview = readFile(path);
                    if (preview != null) {
                        cache.put(id, preview);
                    }
                } catch (NumberFormatException ignored) {
                }
            });
        } catch (IOException e) {
            System.err.println("[BlockaChameleon] Failed to load map previews: " + e);
        }
    }

    /** Reads and validates a stored preview file; null when missing or corrupt. */
    private static Preview readFile(Path path) {
        try (InputStream raw = Files.newInputStream(path); DataInputStream in = new DataInputStream(raw)) {
            if (in.readInt() != MAGIC) {
                return null;
            }
            // readShort is signed, so stored values above 32767 come back negative and fail the
            // check below.
            int w = in.readShort();
            int h = in.readShort();
            int revision = in.readInt();
            int count = in.readShort();
            if (w <= 0 || h <= 0 || w > MAX_DIM || h > MAX_DIM || count <= 0 || count > MAX_FRAMES) {
                return null;
            }
            byte[][] frames = new byte[count][];
            for (int i = 0; i < count; i++) {
                int len = in.readInt();
                if (len <= 0 || len > MAX_FRAME_BYTES) {
                    return null;
                }
                // readNBytes returns fewer bytes at end of file, so a truncated frame is caught by
                // the length check below.
                frames[i] = in.readNBytes(len);
                if (frames[i].length != len) {
                    return null;
                }
            }
            return new Preview(w, h, revision, frames);
        } catch (IOException e) {
            return null;
        }
    }

    private static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("blockachameleon").resolve("previews");
    }

    private static Path file(int mapId) {
        return dir().resolve(mapId + ".bin");
    }
}
