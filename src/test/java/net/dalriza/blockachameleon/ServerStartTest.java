/*
 * Checks the server start: what it saves across restarts, how it seeds from a bundled template,
 * and an effect it keeps on players. The first two tests need a fresh start, so runProcess runs
 * them in their own JVM with a temporary directory as game dir. They check both the printed output
 * and the files left on disk. The saturation test uses the shared in-process server instead.
 */
package net.dalriza.blockachameleon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

/** The start itself: saving across restarts, the bundled world template and the saturation effect. */
class ServerStartTest {
    /**
     * JUnit gives each test a new empty directory here.
     */
    @TempDir
    Path dir;

    @Test
    void setupSurvivesARestart() throws Exception {
        // Each runProcess call ends with a typed stop, so everything set here must be written out
        // before the process exits.
        String first = StandInGame.runProcess(dir, List.of(), "join Alex op", "Alex: /setup tp lobby", "Alex: /setup lobby",
                "Alex: /setup game 1 Harbour", "Alex: /setup hidetime 45", "setblock 2 65 2 minecraft:stone_bricks");
        // /setup tp lobby runs before any lobby exists, so it reports the lobby as unset.
        assertTrue(first.contains("[Alex chat] No lobby set."));
        // A second process in the same directory reads back what the first one saved.
        String second = StandInGame.runProcess(dir, List.of(), "join Alex op", "Alex: /setup list");
        assertTrue(second.contains("[Alex chat]   #1 Harbour (minecraft:overworld @ 0.5, 65.0, 0.5)"));
        assertTrue(second.contains("hidetime=45s"));
        assertFalse(second.contains("not set"));
        // The block placed in the first run is found in the saved world file, read as text.
        assertTrue(Files.readString(dir.resolve("world/level.dat")).contains("minecraft:stone_bricks"));
    }

    @Test
    void bundledTemplateSeedsConfigAndLevelButNeverOverwrites() throws Exception {
        Path mod = dir.resolve("mod");
        Path game = Files.createDirectories(dir.resolve("game"));
        Files.createDirectories(mod.resolve("worldtemplate/config"));
        Files.createDirectories(mod.resolve("worldtemplate/world"));
        // fabric.mod.json is copied from the build output so the mod directory is a loadable mod
        // carrying the template.
        Files.copy(Path.of("target/classes/fabric.mod.json"), mod.resolve("fabric.mod.json"));
        Files.writeString(mod.resolve("worldtemplate/config/maps.json"),
                "{\"maps\":[{\"id\":3,\"name\":\"Bundled\",\"spawn\":{\"dimension\":\"minecraft:overworld\",\"x\":1,\"y\":65,\"z\":1}}],\"rounds\":2}");
        Files.writeString(mod.resolve("worldtemplate/world/level.dat"),
                "{\"blocks\":{\"4 65 4\":\"minecraft:oak_planks\"},\"blockEntities\":{}}");
        // level-name=arena sets where the template's world must be copied, and the test expects
        // arena/level.dat, not world/level.dat.
        Files.writeString(game.resolve("server.properties"), "level-name=arena\n");
        // The mod directory goes in front of the test class path for the child process.
        String out = StandInGame.runProcess(game, List.of(mod.toString()), "join Alex op", "Alex: /setup list");
        assertTrue(out.contains("#3 Bundled"));
        assertTrue(Files.readString(game.resolve("arena/level.dat")).contains("minecraft:oak_planks"));

        Files.writeString(mod.resolve("worldtemplate/config/maps.json"), "{\"maps\":[],\"rounds\":9}");
        // The template now holds no maps, yet #3 Bundled is still listed, so the config written on
        // the first start is kept.
        String again = StandInGame.runProcess(game, List.of(mod.toString()), "join Alex op", "Alex: /setup list");
        assertTrue(again.contains("#3 Bundled"));
    }

    @Test
    void everyPlayerKeepsAHiddenSaturationEffect() {
        StandInGame.run("join Cy", "tick");
        ServerPlayer cy = StandInGame.server().getPlayerList().getPlayerByName("Cy");
        // Removing every effect shows the server adds saturation back on the next tick.
        cy.removeAllEffects();
        StandInGame.run("tick");
        assertTrue(cy.hasEffect(MobEffects.SATURATION));
        assertFalse(cy.getEffect(MobEffects.SATURATION).isVisible());
    }
}
