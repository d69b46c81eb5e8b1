/*
 * Types /setup and idle /game commands as op Alex and non-op Bea on the shared server. Each test
 * checks the chat replies, and some also check files under the game dir, mainly
 * config/blockachameleon/maps.json, where settings and maps are saved.
 */
package net.dalriza.blockachameleon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.dalriza.blockachameleon.game.PreviewStore;

/** The /setup and idle /game jobs (S1-S7, S9, S15) on the dedicated-server start. */
class SetupCommandsTest {
    private static String run(String... lines) {
        // Both joins are typed before every batch, so each test can run alone or after any other
        // on the shared server.
        StandInGame.run("join Alex op", "join Bea");
        return StandInGame.run(lines);
    }

    private static String mapsJson() throws Exception {
        return Files.readString(StandInGame.gameDir().resolve("config/blockachameleon/maps.json"));
    }

    @Test
    void lobbyIsSetWhereThePlayerStandsAndNotFromTheConsole() throws Exception {
        // The named line uses Alex's position, while the bare line runs from the console, which
        // has no position, and is refused.
        String out = run("Alex move 3.5 65 -2.5", "Alex: /setup lobby", "/setup lobby");
        assertTrue(out.contains("[Alex chat] Lobby set to your position."));
        assertTrue(out.contains("[console] Run this in-game, standing where the lobby should be."));
        // Alex's x of 3.5 is written to maps.json.
        assertTrue(mapsJson().contains("\"x\": 3.5"));
    }

    @Test
    void gameMapIsAddedReplacedListedAndRemoved() throws Exception {
        // A stored preview for map 12 lets the test check that removing the map also deletes
        // previews/12.bin.
        PreviewStore.put(12, 4, 4, new byte[][] {{1}});
        // The second /setup game with the same id replaces the first, and the name may be several
        // words. The second remove finds nothing.
        String out = run("Alex: /setup game 12 Harbour", "Alex: /setup game 12 Dock yard", "Alex: /setup list",
                "Alex: /setup remove 12", "Alex: /setup remove 12");
        assertTrue(out.contains("[Alex chat]   #12 Dock yard (minecraft:overworld @"));
        assertFalse(out.contains("#12 Harbour ("));
        assertTrue(out.contains("[Alex chat] Removed map #12."));
        assertTrue(out.contains("[Alex chat] No map with id 12."));
        // /setup list also prints the current settings.
        assertTrue(out.contains("[Alex chat] Settings: rounds="));
        assertFalse(Files.exists(StandInGame.gameDir().resolve("config/blockachameleon/previews/12.bin")));
    }

    @Test
    void teleportsToTheMapAndRefusesAnUnknownOne() {
        String out = run("Alex: /setup game 5 Cave", "Alex move 0.5 65 8.5", "Alex: /setup tp game 5", "Alex: /setup tp game 6");
        assertTrue(out.contains("[Alex chat] Teleported to map #5 (Cave)."));
        assertTrue(out.contains("[Alex chat] No map with id 6."));
    }

    @Test
    void settingsAreSavedAndBoundsChecked() throws Exception {
        String out = run("Alex: /setup seektime 90", "Alex: /setup whistlespam true", "Alex: /setup rounds 0");
        assertTrue(out.contains("[Alex chat] seektime set to 90."));
        // rounds 0 is rejected by the argument's lower bound of 1 before the command runs, with
        // Brigadier's standard message.
        assertTrue(out.contains("Integer must not be less than 1, found 0"));
        assertTrue(mapsJson().contains("\"seekSeconds\": 90"));
        assertTrue(mapsJson().contains("\"whistleSpam\": true"));
    }

    @Test
    void forcedSeekersAreAddedListedAndCleared() {
        String out = run("Alex: /setup seeker clear", "Alex: /setup seeker add Bea", "Alex: /setup seeker list",
                "Alex: /setup seeker clear", "Alex: /setup seeker list");
        assertTrue(out.contains("[Alex chat] Bea will seek next round."));
        assertTrue(out.contains("[Alex chat] Forced seekers: Bea"));
        assertTrue(out.contains("[Alex chat] No forced seekers."));
    }

    @Test
    void onlyOpsMaySetUp() {
        String out = run("Bea: /setup list");
        // For a non-op the /setup command is treated as unknown, so the list header never prints.
        assertTrue(out.contains("[Bea chat] Unknown or incomplete command"));
        assertFalse(out.contains("[Bea chat] — BlockaChameleon setup —"));
    }

    @Test
    void exportWritesTheWorldAndConfigTemplate() {
        String out = run("Alex: /setup lobby", "Alex: /setup export");
        Path root = StandInGame.gameDir().resolve("blockachameleon-export/worldtemplate");
        assertTrue(out.contains("[Alex chat] Map + config exported to "));
        // The export writes the same layout of world/level.dat and config/maps.json that a bundled
        // worldtemplate is read in.
        assertTrue(Files.exists(root.resolve("world/level.dat")));
        assertTrue(Files.exists(root.resolve("config/maps.json")));
    }

    @Test
    void idleGameCommandsSayNoGameIsRunning() {
        String out = run("Alex: /game stop", "Alex: /game skip", "Alex: /game status");
        assertTrue(out.contains("[Alex chat] No game is running."));
        // Among stop, skip and status, both wordings are expected.
        assertTrue(out.contains("[Alex chat] No game running."));
    }
}
