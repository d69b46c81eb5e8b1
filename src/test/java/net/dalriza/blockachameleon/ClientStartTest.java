/*
 * Checks the client's handling of the mod's controls: key bindings and their bar messages, the
 * emote wheel, the setup block's screen and its buttons at two GUI scales, preview capture, the
 * paint command, and the client-side receivers with their cleanup on disconnect. Each test starts
 * with setUp, scripts input through client and searches the returned log for payloads, bar and
 * chat lines, and frame text. tearDown closes screens, restores the default GUI scale and stops
 * any game, so a scale or game left by a failing test does not reach the next one.
 */
package net.dalriza.blockachameleon;

import static net.dalriza.blockachameleon.StandInClient.client;
import static net.dalriza.blockachameleon.StandInClient.mc;
import static net.dalriza.blockachameleon.StandInClient.setUp;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.dalriza.blockachameleon.camo.HiderSize;
import net.dalriza.blockachameleon.client.ClientGameHud;
import net.dalriza.blockachameleon.client.ClientHideState;
import net.dalriza.blockachameleon.client.ClientSizeState;
import net.dalriza.blockachameleon.client.ClimbController;
import net.dalriza.blockachameleon.client.DecoySkinStore;
import net.dalriza.blockachameleon.client.EmoteWheelScreen;
import net.dalriza.blockachameleon.client.PaintDollScreen;
import net.dalriza.blockachameleon.client.SetupScreen;
import net.dalriza.blockachameleon.net.DecoySkinPayload;
import net.dalriza.blockachameleon.net.GameHudPayload;
import net.dalriza.blockachameleon.net.HidePayload;
import net.dalriza.blockachameleon.net.SizePayload;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

/** The client start (C1, C3-C7, S24, with S8, S25 and S26 for real): typed keys, clicks and frames. */
class ClientStartTest {
    @AfterEach
    void tearDown() {
        client("esc", "guiscale 0", "/game stop", "tick");
    }

    @Test
    void keysSendTheirRequestsAndSeekersAreRefusedTheCameras() {
        setUp();
        // Outside a round, H hides and H again unhides, two of the keys are refused with the
        // whistle and clone messages, N turns nametags off and back on, and F4 turns freecam on
        // and off; ticks between pairs let each toggle be processed.
        String out = client("key H", "tick", "key H", "key G", "key X", "key N", "tick", "key N", "key F4", "tick", "key F4", "tick");
        assertTrue(out.contains("[Player -> blockachameleon:hide_toggle] HideTogglePayload"));
        assertTrue(out.contains("[Player bar] Hidden — you're frozen in place."));
        assertTrue(out.contains("[Player bar] You can move again."));
        assertTrue(out.contains("[Player bar] You can only whistle as a hider during a round."));
        assertTrue(out.contains("[Player bar] You have no clones to remove."));
        assertTrue(out.contains("[Player bar] Nametags OFF"));
        assertTrue(out.contains("[Player bar] Freecam on"));
        assertTrue(out.contains("[Player bar] Freecam off"));
        client("key B", "tick");
        assertInstanceOf(PaintDollScreen.class, mc().screen);
        // Once Player is a seeker in a started round, F4 and O must both be refused.
        String seeker = client("esc", "/setup seeker add Player", "/game start map Harbour", "tick", "key F4", "key O", "tick");
        assertTrue(seeker.contains("[Player bar] Seekers can't use freecam."));
        assertTrue(seeker.contains("[Player bar] Seekers can't use spectate POV."));
    }

    @Test
    void emoteWheelSliceRequestsThePose() {
        setUp();
        // Holding V opens the wheel; clicking a slice and releasing V must request pose 5, receive
        // the same pose back from the server and close the wheel.
        client("key V down", "tick");
        assertInstanceOf(EmoteWheelScreen.class, mc().screen);
        String out = client("click 247 37", "key V up", "tick");
        assertTrue(out.contains("[Player -> blockachameleon:pose_request] PoseRequestPayload[pose=5]"));
        assertTrue(out.contains("[Player <- blockachameleon:pose] PosePayload[player=" + mc().player.getUUID() + ", pose=5]"));
        assertNull(mc().screen);
        client("/pose off");
    }

    @Test
    void setupBlockOpensTheSetupScreenWhoseButtonsApplyAndStart() {
        setUp();
        // The setup block is placed two blocks ahead and used while looking down at it, which must
        // open the setup screen.
        client("setblock 0 65 2 blockachameleon:setup_block", "Player look 0 30", "Player use", "tick", "Player release");
        assertInstanceOf(SetupScreen.class, mc().screen);
        String rows = client("frame");
        assertTrue(rows.contains("[frame] text \"Hide time (sec)\" at 24,26"));
        assertTrue(rows.contains("[frame] text \"Start Game (random maps)\""));
        // The two clicks must save rounds=1 and a hide time of 7 and start the game; 20 ticks
        // later the HUD must show points, the countdown and controls.
        String start = client("click 193 41", "click 150 209", "tick 20", "frame");
        assertTrue(start.contains("[Player -> blockachameleon:apply_setup] ApplySetupPayload[rounds=1, hideSeconds=7,"));
        assertTrue(start.contains("[Player chat] Settings saved: rounds=1 hidetime=7s"));
        assertTrue(start.contains("game starting!"));
        assertTrue(start.contains("[frame] text \"POINTS\""));
        assertTrue(start.contains("[frame] text \"Until Search Starts\""));
        assertTrue(start.contains("[frame] text \"Controls\""));
        client("setblock 0 65 2 minecraft:air");
    }

    @Test
    void atGuiScaleOneTheMapRowsAndSizeButtonsCanBeClicked() {
        setUp();
        // A second map, Docks, is added so the screen lists two map rows.
        client("Player move 5.5 65 5.5", "/setup game 2 Docks", "setblock 5 65 7 blockachameleon:setup_block", "Player look 0 30",
                "Player use", "tick", "Player release");
        // At GUI scale 1 the screen coordinates change, so the clicks below use that scale's
        // units; the Docks row is drawn at 444,145.
        String rows = client("guiscale 1", "frame");
        assertTrue(rows.contains("[frame] text \"#1 Harbour\"") && rows.contains("[frame] text \"#2 Docks\" at 444,145"), rows);
        // Clicking the Docks row selects it, and the start button must then name it.
        assertTrue(client("click 460 148", "frame").contains("[frame] text \"Start Game on Docks\""));
        String start = client("click 400 450", "tick");
        assertTrue(start.contains("[Player -> blockachameleon:apply_setup] ApplySetupPayload"));
        assertTrue(start.contains("game starting on Docks!"));
        client("/game stop", "/setup remove 2", "setblock 5 65 7 minecraft:air", "Player move 0.5 65 0.5", "tick");
        // On the paint screen a click at this point must send size 1; back at the default scale a
        // click near it must send no size payload.
        assertTrue(client("key B", "tick", "click 58 261").contains("[Player -> blockachameleon:size] SizePayload[size=1]"));
        String below = client("guiscale 0", "click 50 255");
        assertFalse(below.contains("SizePayload"));
    }

    @Test
    void previewCaptureUploadsThirtySixFramesThatTheSetupScreenShows() {
        setUp();
        // Capturing the Harbour preview over 40 ticks must upload exactly 36 frames; splitting
        // with limit -1 keeps a trailing empty piece, so the piece count minus one is the number
        // of uploads.
        String out = client("/setup picture Harbour", "tick 40");
        assertEquals(36, out.split("\\[Player -> blockachameleon:preview_upload\\]", -1).length - 1);
        assertTrue(out.contains("[Player chat] 360° preview saved for Harbour (36 frames)."));
        // Opening the setup screen then requests frames for map id 1 and must show them rather
        // than the no-picture text.
        String shown = client("setblock 0 65 2 blockachameleon:setup_block", "Player look 0 30", "Player use", "tick", "Player release", "tick", "frame");
        assertTrue(shown.contains("[Player -> blockachameleon:request_preview] RequestPreviewPayload[mapId=1]"));
        assertTrue(shown.contains("[Player <- blockachameleon:preview_frames]"));
        assertFalse(shown.contains("no picture"));
        client("setblock 0 65 2 minecraft:air");
    }

    @Test
    void paintCommandOpensThePaintScreen() {
        setUp();
        client("/paint", "tick");
        assertInstanceOf(PaintDollScreen.class, mc().screen);
    }

    @Test
    void receiversUpdateTheClientAndDisconnectCleansUp() {
        setUp();
        // The server player behind this client's connection, used to send payloads straight to the
        // client.
        var self = mc().getConnection().bc$serverPlayer();
        client("/game test", "tick");
        UUID decoy = UUID.randomUUID();
        // Each payload must already be applied when the asserts run: frozen hide state, HUD phase
        // 2, big size, climbing enabled and a stored decoy skin.
        ServerPlayNetworking.send(self, new HidePayload(self.getUUID(), true, 45F));
        ServerPlayNetworking.send(self, new GameHudPayload(2, 30, 1, 1));
        ServerPlayNetworking.send(self, new SizePayload(HiderSize.BIG.ordinal()));
        ServerPlayNetworking.send(self, DecoySkinPayload.of(decoy, new int[64 * 64]));
        assertTrue(ClientHideState.isFrozen(self.getUUID()));
        assertEquals(2, ClientGameHud.phase());
        assertEquals(HiderSize.BIG, ClientSizeState.get());
        assertTrue(ClimbController.isEnabled());
        assertTrue(DecoySkinStore.get(decoy) != null);
        // Disconnecting must turn climbing off and drop stored decoy skins; the last two payloads
        // put the hide and HUD state back to neutral values.
        mc().bc$disconnect();
        assertFalse(ClimbController.isEnabled());
        assertNull(DecoySkinStore.get(decoy));
        ServerPlayNetworking.send(self, new HidePayload(self.getUUID(), false, 0F));
        ServerPlayNetworking.send(self, new GameHudPayload(0, 0, 0, 0));
    }
}
