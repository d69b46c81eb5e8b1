/*
 * Keeps the game's lobby, map pool and round settings in static state, and writes the whole state
 * to a pretty-printed JSON file under the loader's config directory. Every setter changes one
 * field and then calls save(), so the file always holds a full snapshot rather than a change.
 * load() runs the other way: it reads the file into private DTO classes, turns them into Location
 * and GameMap values, and clamps each number back into range. The DTO classes hold only the JSON
 * layout, so the runtime types never need Gson in mind.
 */
package net.dalriza.blockachameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists the game's map pool and timings to {@code config/blockachameleon/maps.json}
 * so setup survives restarts.
 */
public final class MapStore {

    private MapStore() {
    }

    /**
     * Null until a lobby is set or loaded. toDto passes the null through, so an unset lobby is
     * stored as null and loads back as null.
     */
    private static Location lobby;
    /**
     * A TreeMap keyed by map id, so allMaps() and the saved list both run in ascending id order.
     */
    private static final TreeMap<Integer, GameMap> maps = new TreeMap<>();

    /**
     * These starting values only hold until load() finds a file. They match the field defaults in
     * Persisted.
     */
    private static int rounds = 3;
    private static int hideSeconds = 30;
    private static int seekSeconds = 120;
    private static int seekers = 1;
    private static int whistleSeconds = 8;
    private static boolean whistleSpam;
    private static int revealSeconds = 5;
    private static int dashboardSeconds = 30;

    public static Location getLobby() {
        return lobby;
    }

    public static void setLobby(Location location) {
        lobby = location;
        save();
    }

    /**
     * A map whose id already exists replaces the old entry rather than adding a second one.
     */
    public static void putMap(GameMap map) {
        maps.put(map.id(), map);
        save();
    }

    public static GameMap getMap(int id) {
        return maps.get(id);
    }

    /**
     * A save happens only when an entry was actually removed. An unknown id returns false and
     * leaves the file untouched.
     */
    public static boolean removeMap(int id) {
        boolean removed = maps.remove(id) != null;
        if (removed) {
            save();
        }
        return removed;
    }

    /**
     * Returns the TreeMap's live values view, not a copy, so later puts and removes show up in it.
     */
    public static Collection<GameMap> allMaps() {
        return maps.values();
    }

    public static int mapCount() {
        return maps.size();
    }

    public static int getRounds() {
        return rounds;
    }

    public static void setRounds(int value) {
        // Values below 1 are raised to 1, so setRounds(0) and setRounds(-5) both store 1. The
        // other setters use the same rule.
        rounds = Math.max(1, value);
        save();
    }

    public static int getHideSeconds() {
        return hideSeconds;
    }

    public static void setHideSeconds(int value) {
        hideSeconds = Math.max(1, value);
        save();
    }

    public static int getSeekSeconds() {
        return seekSeconds;
    }

    public static void setSeekSeconds(int value) {
        seekSeconds = Math.max(1, value);
        save();
    }

    public static int getSeekers() {
        return seekers;
    }

    public static void setSeekers(int value) {
        seekers = Math.max(1, value);
        save();
    }

    public static int getWhistleSeconds() {
        return whistleSeconds;
    }

    public static void setWhistleSeconds(int value) {
        whistleSeconds = Math.max(1, value);
        save();
    }

    public static boolean isWhistleSpam() {
        return whistleSpam;
    }

    public static void setWhistleSpam(boolean value) {
        whistleSpam = value;
        save();
    }

    public static int getRevealSeconds() {
        return revealSeconds;
    }

    public static void setRevealSeconds(int value) {
        // Reveal time is the only number allowed to be zero. For example, setRevealSeconds(-3)
        // stores 0.
        revealSeconds = Math.max(0, value);
        save();
    }

    public static int getDashboardSeconds() {
        return dashboardSeconds;
    }

    public static void setDashboardSeconds(int value) {
        dashboardSeconds = Math.max(1, value);
        save();
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("blockachameleon").resolve("maps.json");
    }

    /** Loads settings and maps from disk. Safe to call when no file exists yet. */
    public static void load() {
        Path path = file();
        // A fresh install has no file, so the defaults above stay in place.
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            // Gson builds Persisted with its no-arg constructor, so any key missing from the JSON
            // keeps the field's default. Without that, a missing key would read as 0 and then be
            // clamped to 1.
            Persisted data = GSON.fromJson(reader, Persisted.class);
            if (data == null) {
                return;
            }

            lobby = fromDto(data.lobby);
            // The maps already held are dropped only after the file parsed into a non-null object.
            maps.clear();
            if (data.maps != null) {
                for (MapDto dto : data.maps) {
                    // Entries without a spawn are skipped, because a GameMap needs a location. If
                    // two entries share an id, the later one wins.
                    if (dto == null || dto.spawn == null) {
                        continue;
                    }
                    maps.put(dto.id, new GameMap(dto.id, dto.name, fromDto(dto.spawn)));
                }
            }

            // Loaded numbers are clamped the same way as in the setters, so a hand-edited 0 or a
            // negative value cannot get in.
            rounds = Math.max(1, data.rounds);
            hideSeconds = Math.max(1, data.hideSeconds);
            seekSeconds = Math.max(1, data.seekSeconds);
            seekers = Math.max(1, data.seekers);
            whistleSeconds = Math.max(1, data.whistleSeconds);
            whistleSpam = data.whistleSpam;
            revealSeconds = Math.max(0, data.revealSeconds);
            dashboardSeconds = Math.max(1, data.dashboardSeconds);

            BlockaChameleon.LOGGER.info("Loaded {} map(s) for the hide-and-seek game.", maps.size());
        } catch (Exception e) {
            BlockaChameleon.LOGGER.error("Failed to load BlockaChameleon maps.json", e);
        }
    }

    public static void save() {
        Persisted data = new Persisted();
        data.lobby = toDto(lobby);
        data.maps = new ArrayList<>();
        for (GameMap map : maps.values()) {
            MapDto dto = new MapDto();
            dto.id = map.id();
            dto.name = map.name();
            dto.spawn = toDto(map.spawn());
            data.maps.add(dto);
        }
        data.rounds = rounds;
        data.hideSeconds = hideSeconds;
        data.seekSeconds = seekSeconds;
        data.seekers = seekers;
        data.whistleSeconds = whistleSeconds;
        data.whistleSpam = whistleSpam;
        data.revealSeconds = revealSeconds;
        data.dashboardSeconds = dashboardSeconds;

        Path path = file();
        try {
            // Creating the parent directories first lets the very first save succeed on a clean
            // config directory.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            // A write failure is only logged, and the in-memory state stays as it is.
            BlockaChameleon.LOGGER.error("Failed to save BlockaChameleon maps.json", e);
        }
    }

    private static LocationDto toDto(Location loc) {
        if (loc == null) {
            return null;
        }
        LocationDto dto = new LocationDto();
        dto.dimension = loc.dimension();
        dto.x = loc.x();
        dto.y = loc.y();
        dto.z = loc.z();
        dto.yaw = loc.yaw();
        dto.pitch = loc.pitch();
        return dto;
    }

    private static Location fromDto(LocationDto dto) {
        if (dto == null) {
            return null;
        }
        return new Location(dto.dimension, dto.x, dto.y, dto.z, dto.yaw, dto.pitch);
    }

    // --- JSON shape -------------------------------------------------------------------

    @SuppressWarnings("unused")
    private static final class Persisted {
        LocationDto lobby;
        List<MapDto> maps;
        int rounds = 3;
        int hideSeconds = 30;
        int seekSeconds = 120;
        int seekers = 1;
        int whistleSeconds = 8;
        boolean whistleSpam = false;
        int revealSeconds = 5;
        int dashboardSeconds = 30;
    }

    @SuppressWarnings("unused")
    private static final class MapDto {
        int id;
        String name;
        LocationDto spawn;
    }

    @SuppressWarnings("unused")
    private static final class LocationDto {
        String dimension;
        double x;
        double y;
        double z;
        float yaw;
        float pitch;
    }
}
