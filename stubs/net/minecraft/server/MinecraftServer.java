// Stand-in for Minecraft's MinecraftServer: one flat overworld, its players, scoreboard and commands.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.Scoreboard;

/**
 * Runs a single flat overworld and saves it as a JSON level.dat of changed blocks and block-entity
 * data; the game keeps several dimensions and saves gzipped NBT and region files.
 */
public class MinecraftServer {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private final Path levelDir;
    private final boolean dedicated;
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerLevel overworld = new ServerLevel(this, OVERWORLD);
    private final Commands commands = new Commands();

    public MinecraftServer(Path levelDir, boolean dedicated) {
        this.levelDir = levelDir;
        this.dedicated = dedicated;
    }

    /** Loads the saved world, if any, then registers the commands. */
    public void start() {
        load();
        // Fabric fires this callback from the Commands constructor; here it fires in start, after
        // the saved world has loaded.
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(),
                dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED);
        System.out.println("[server] Done: world " + levelDir.getFileName() + ", commands registered");
    }

    public PlayerList getPlayerList() { return playerList; }

    public Scoreboard getScoreboard() { return scoreboard; }

    public ServerLevel overworld() { return overworld; }

    /**
     * Any key but the overworld gives null, even the nether and end keys the game serves.
     */
    public ServerLevel getLevel(ResourceKey<Level> key) { return key.equals(OVERWORLD) ? overworld : null; }

    public Commands getCommands() { return commands; }

    public Path getWorldPath(LevelResource resource) { return levelDir.resolve(resource.id()).normalize(); }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, PermissionSet.OWNER); }

    /**
     * Ticks only the overworld and never autosaves, unlike the game's periodic save.
     */
    public void tickServer() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stopServer() {
        for (ServerPlayer p : java.util.List.copyOf(playerList.getPlayers())) playerList.remove(p);
        saveEverything(false, true, true);
    }

    // --- the world file: level.dat holds the blocks that differ from the flat floor, and block-entity data ---

    public boolean saveEverything(boolean suppressLogs, boolean flush, boolean force) {
        // flush and force have no effect, and player data is not saved.
        JsonObject root = new JsonObject();
        JsonObject blocks = new JsonObject();
        JsonObject data = new JsonObject();
        for (Map.Entry<BlockPos, BlockState> e : overworld.bc$blocks().entrySet()) {
            blocks.addProperty(key(e.getKey()), e.getValue().toString());
        }
        for (Map.Entry<BlockPos, BlockEntity> e : overworld.bc$blockEntities().entrySet()) {
            data.add(key(e.getKey()), e.getValue().saveWithoutMetadata(null).json());
        }
        root.add("blocks", blocks);
        root.add("blockEntities", data);
        try {
            Files.createDirectories(levelDir);
            try (Writer w = Files.newBufferedWriter(levelDir.resolve("level.dat"))) {
                GSON.toJson(root, w);
            }
            if (!suppressLogs) System.out.println("[server] Saved the world to " + levelDir);
            return true;
        } catch (IOException e) {
            System.out.println("[server] Failed to save the world: " + e);
            return false;
        }
    }

    private void load() {
        Path file = levelDir.resolve("level.dat");
        if (!Files.exists(file)) return;
        try (Reader r = Files.newBufferedReader(file)) {
            JsonObject root = GSON.fromJson(r, JsonObject.class);
            for (Map.Entry<String, com.google.gson.JsonElement> e : root.getAsJsonObject("blocks").entrySet()) {
                BlockState state = parseState(e.getValue().getAsString());
                if (state != null) overworld.setBlock(parseKey(e.getKey()), state, Block.UPDATE_ALL);
            }
            for (Map.Entry<String, com.google.gson.JsonElement> e : root.getAsJsonObject("blockEntities").entrySet()) {
                BlockEntity be = overworld.getBlockEntity(parseKey(e.getKey()));
                if (be != null) be.loadWithComponents(new CompoundTag(e.getValue().getAsJsonObject()));
            }
            System.out.println("[server] Loaded the world from " + levelDir);
        } catch (IOException | RuntimeException e) {
            System.out.println("[server] Failed to load the world: " + e);
        }
    }

    private static String key(BlockPos p) { return p.x() + " " + p.y() + " " + p.z(); }

    private static BlockPos parseKey(String k) {
        String[] s = k.split(" ");
        return new BlockPos(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
    }

    /** "id" or "id[name=value,...]" back to a state; null for an unknown block. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState parseState(String text) {
        int bracket = text.indexOf('[');
        Identifier id = Identifier.tryParse(bracket < 0 ? text : text.substring(0, bracket));
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) return null;
        BlockState state = block.defaultBlockState();
        if (bracket >= 0) {
            // Unknown properties and bad values are skipped silently, where the game's block-state
            // parser reports an error.
            for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] kv = pair.split("=");
                for (Property p : block.getStateDefinition().getProperties()) {
                    if (p.getName().equals(kv[0])) {
                        Object v = p.getValue(kv[1]).orElse(null);
                        if (v != null) state = state.setValue(p, (Comparable) v);
                    }
                }
            }
        }
        return state;
    }
}
