/*
 * Covers the server side of the setup block and screen, preview capture and storage, and the phase
 * block and mannequin. Each test starts from matchSetUp, stops any game, places Alex at the lobby
 * and Bea four blocks south, and moves Cy far off. Block tests place blocks with setblock, act
 * through look, use and move, and set the blocks back to air afterward so the shared world is left
 * as found. Screen tests send client payloads and check replies, saved settings and files.
 */
package net.dalriza.blockachameleon;

import static net.dalriza.blockachameleon.StandInGame.player;
import static net.dalriza.blockachameleon.StandInGame.run;
import static net.dalriza.blockachameleon.StandInGame.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.dalriza.blockachameleon.game.MapStore;
import net.dalriza.blockachameleon.net.ApplySetupPayload;
import net.dalriza.blockachameleon.net.MapActionPayload;
import net.dalriza.blockachameleon.net.PreviewUploadPayload;
import net.dalriza.blockachameleon.net.RequestPreviewPayload;

/** The setup block and screen's server half, previews, and the mod's blocks (S8, S25-S27). */
class SetupScreenServerTest {
    @BeforeEach
    void setUp() {
        StandInGame.matchSetUp();
        run("Alex: /game stop", "tick", "Alex move 0.5 65 0.5", "Bea move 0.5 65 4.5", "Cy move 30.5 65 30.5");
    }

    @Test
    void setupBlockOpensTheScreenForTheHostOnly() {
        // The block sits between Alex at z 0.5 and Bea at z 4.5. Yaw 0 faces south toward +z and
        // yaw 180 faces north, so each player looks down at it.
        String out = run("setblock 0 65 2 blockachameleon:setup_block", "Alex look 0 30", "Alex use", "Bea look 180 30", "Bea use");
        assertTrue(out.contains("[Alex <- blockachameleon:open_setup] OpenSetupPayload["));
        assertTrue(out.contains("[Bea bar] Only the host (op) can change the game settings."));
        // The non-op gets only a bar message, and no screen packet.
        assertFalse(out.contains("[Bea <- blockachameleon:open_setup]"));
        run("setblock 0 65 2 minecraft:air");
    }

    @Test
    void appliedSettingsAreClampedAndMapActionsResendTheMenu() {
        String apply = send("Alex", new ApplySetupPayload(99, 1, 60, 2, 5, true, 3, 10));
        // The out-of-range values in the payload come back clamped: the reply and MapStore both
        // show 50 rounds, and the hide time becomes 5 seconds.
        assertTrue(apply.contains("[Alex chat] Settings saved: rounds=50 hidetime=5s seektime=60s"));
        assertEquals(50, MapStore.getRounds());
        assertTrue(send("Bea", new ApplySetupPayload(2, 30, 60, 1, 5, false, 3, 10)).contains("Only the host (op)"));
        String add = send("Alex", new MapActionPayload(3, 0));
        assertTrue(add.contains("[Alex bar] Added map #"));
        // MapActionPayload(3, 0) adds a map and sends a fresh open_setup so the screen shows it.
        assertTrue(add.contains("[Alex <- blockachameleon:open_setup]"));
        String tp = send("Alex", new MapActionPayload(1, 1));
        assertTrue(tp.contains("[Alex bar] Teleported to Harbour."));
        // MapActionPayload(1, 1) teleports to Harbour and sends no new screen.
        assertFalse(tp.contains("open_setup"));
    }

    @Test
    void previewCaptureUploadSaveAndRequest() throws Exception {
        String capture = run("Alex: /setup picture Harbour", "Alex: /setup picture Atlantis");
        // The picture command finds the map by name and asks Alex's client to capture map id 1.
        assertTrue(capture.contains("[Alex <- blockachameleon:capture_preview] CapturePreviewPayload[mapId=1]"));
        assertTrue(capture.contains("[Alex chat] No map named \"Atlantis\". See /setup list."));
        send("Alex", new PreviewUploadPayload(1, 1, 2, 8, 4, new byte[] {1, 2, 3}));
        // The second upload is when the server reports 2 frames saved and writes previews/1.bin.
        String saved = send("Alex", new PreviewUploadPayload(1, 0, 2, 8, 4, new byte[] {4, 5}));
        assertTrue(saved.contains("[Alex chat] 360° preview saved for Harbour (2 frames)."));
        assertTrue(Files.exists(StandInGame.gameDir().resolve("config/blockachameleon/previews/1.bin")));
        String frames = send("Alex", new RequestPreviewPayload(1));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of preview_frames packets, here 2.
        assertEquals(2, frames.split("blockachameleon:preview_frames", -1).length - 1);
        // A non-op asking for the preview is sent no frames.
        assertFalse(send("Bea", new RequestPreviewPayload(1)).contains("preview_frames"));
    }

    @Test
    void phaseBlockLetsHidersThroughAndBlocksOthers() {
        String out = run("setblock 0 65 7 blockachameleon:phase_block", "Bea move 0.5 65 9.5");
        // Outside a match the phase block stops Bea.
        assertTrue(out.contains("[Bea] blocked"));
        run("Alex: /game start map Harbour", "tick", "Bea move 10.5 65 6.5", "setblock 10 65 8 blockachameleon:phase_block");
        // Once the match starts, Bea is a hider, since Alex is the one forced seeker, and moves
        // through without being blocked.
        assertFalse(run("Bea move 10.5 65 9.5").contains("blocked"));
        run("Alex: /game stop", "setblock 0 65 7 minecraft:air", "setblock 10 65 8 minecraft:air");
    }

    @Test
    void mannequinPosesWearsABlockAndIsSavedAndSynced() throws Exception {
        // The first use, with an empty hand, sets the pose, and the save writes that state before
        // the stone bricks are used.
        String out = run("setblock 0 65 2 blockachameleon:mannequin", "Alex look 0 30", "Alex use",
                "Alex give minecraft:stone_bricks", "Alex slot 0", "save");
        out += run("Alex use", "save");
        // The mannequin's block-entity data, with Pose 1, is synced to nearby Bea.
        assertTrue(out.contains("[Bea <- block_entity_data] 0, 65, 2 {\"Pose\":1}"));
        assertTrue(out.contains("\"Camo\":\"minecraft:stone_bricks\""));
        String level = Files.readString(StandInGame.gameDir().resolve("world/level.dat"));
        assertTrue(level.contains("blockachameleon:mannequin[facing=north]"));
        // The held block is stored as Camo both in the synced data and in the saved world file.
        assertTrue(level.contains("\"Camo\": \"minecraft:stone_bricks\""));
        run("setblock 0 65 2 minecraft:air");
    }
}
