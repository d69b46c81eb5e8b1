/*
 * Drives a scripted client through play scenarios and checks the text each step logs: payloads
 * sent and received, bar and chat lines, sounds and frame dumps, plus direct reads of client and
 * server state. Each test calls setUp first, then passes commands to client in order and searches
 * the returned text for expected lines. The shared tearDown returns the client to a neutral state,
 * and tests that place blocks set them back to air at their end.
 */
package net.dalriza.blockachameleon;

import static net.dalriza.blockachameleon.StandInClient.client;
import static net.dalriza.blockachameleon.StandInClient.mc;
import static net.dalriza.blockachameleon.StandInClient.setUp;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.dalriza.blockachameleon.client.ClientCanvasStore;
import net.dalriza.blockachameleon.net.CanvasPayload;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;

/** Playing on the client start: paint screen, gun, cameras, climbing, rendering (C2, C8-C11). */
class ClientPlayTest {
    @AfterEach
    void tearDown() {
        // Keys are released here as well as in the tests because a failing assertion skips a
        // test's own cleanup; esc closes any screen left open, and the final tick lets the
        // releases and commands take effect.
        client("esc", "key W up", "key SPACE up", "/game stop", "/pose off", "tick");
    }

    /**
     * Reaches the second player on the integrated server through the client connection's
     * server-side player; getPlayerByName gives null when no player named Bea is listed.
     */
    private static ServerPlayer bea() { return mc().getConnection().bc$serverPlayer().getServer().getPlayerList().getPlayerByName("Bea"); }

    @Test
    void paintStrokeIsSentRelayedUndoneAndCleared() {
        setUp();
        // B opens the paint screen; the snapshot is cloned so later strokes cannot alter the copy
        // it is compared against.
        client("key B", "tick");
        int[] before = ClientCanvasStore.getOrCreateOwn().pixels().clone();
        // A press and release at one screen point paints a stroke, and the log must show the
        // payload going to the server and being relayed on to Bea.
        String stroke = client("click 213 120", "up 213 120");
        assertTrue(stroke.contains("[Player -> blockachameleon:canvas] CanvasPayload"));
        assertTrue(stroke.contains("[Bea <- blockachameleon:canvas] CanvasPayload"));
        int[] painted = ClientCanvasStore.getOrCreateOwn().pixels().clone();
        assertFalse(java.util.Arrays.equals(before, painted));
        // Ctrl+Z must restore the exact earlier pixels and Ctrl+Y the painted ones; Ctrl stays
        // held across both keys and is released after the redo.
        client("key LEFT_CONTROL down", "key Z");
        assertArrayEquals(before, ClientCanvasStore.getOrCreateOwn().pixels());
        client("key Y", "key LEFT_CONTROL up");
        assertArrayEquals(painted, ClientCanvasStore.getOrCreateOwn().pixels());
        // A click at this point must send a face-yaw payload, turning the doll.
        String spin = client("click 120 222", "up 120 222");
        assertTrue(spin.contains("[Player -> blockachameleon:face_yaw] FaceYawPayload"));
        // Zoomed in, the body lies behind the Default button: the button takes the click.
        assertTrue(client("scroll 10", "tick", "click 185 222", "up 185 222").contains("[Player -> blockachameleon:clear_canvas]"));
    }

    @Test
    void gunClickShootsWithRecoilAndHoldingUseAims() {
        setUp();
        // The gun goes in slot 0 and is selected, the view is levelled, then one click fires; the
        // frame after the shot records the camera and the drawn entities.
        String shot = client("Player give blockachameleon:gun", "Player slot 0", "Player look 0 0", "tick", "click 0 0", "tick", "frame");
        assertTrue(shot.contains("[Player -> blockachameleon:shoot] ShootPayload[shift=false]"));
        assertTrue(shot.contains("[sound] blockachameleon:gun_shoot"));
        assertTrue(shot.contains("[Player <- blockachameleon:recoil] RecoilPayload[]"));
        assertTrue(shot.contains("[frame] entity bullet"));
        // Recoil must have moved the camera off its level rest line at this spot, so that exact
        // camera line must be absent.
        assertFalse(shot.contains("[frame] camera at 0.5,66.6,0.5 yaw 0 pitch 0\n"));
        client("tick 2");
        // Two ticks later the camera must have been pushed back toward -Z, from z 0.5 to below
        // 0.4.
        assertTrue(mc().gameRenderer.getMainCamera().position().z < 0.4, "pushed back to " + mc().gameRenderer.getMainCamera().position());
        // Holding use for 20 ticks aims: the server confirms it, the field of view drops below 70
        // and the server player gets slowness; releasing sends aiming=false.
        String aim = client("Player use", "tick 20", "frame");
        assertTrue(aim.contains("[Player <- blockachameleon:aim] AimPayload[aiming=true]"));
        assertTrue(mc().gameRenderer.getMainCamera().getFov() < 70F);
        assertTrue(mc().getConnection().bc$serverPlayer().hasEffect(MobEffects.SLOWNESS));
        assertTrue(client("Player release", "tick").contains("AimPayload[aiming=false]"));
    }

    @Test
    void flyCameraTurnsWithoutTheBodyAndFollowStopsOnSneak() {
        setUp();
        // F4 enters the fly camera; moving the mouse 100 across turns the camera to yaw 15 while
        // the player's own yaw stays 0.
        String fly = client("Player look 0 0", "tick", "key F4", "tick", "mouse 100 0", "frame");
        assertTrue(fly.contains("yaw 15 pitch 0"));
        assertEquals(0F, mc().player.getYRot());
        // O starts watching Bea, whose camera line begins at x 4.5; a sneak press must stop the
        // watching.
        String follow = client("key F4", "tick", "key O", "tick", "frame", "key LEFT_SHIFT down", "tick", "key LEFT_SHIFT up");
        assertTrue(follow.contains("[Player bar] Watching Bea"));
        assertTrue(follow.contains("[frame] camera at 4.5,"));
        assertTrue(follow.contains("[Player bar] Stopped watching"));
    }

    @Test
    void waitingSeekerCannotJump() {
        setUp();
        // Right after the start Player is a seeker, and a held space must not reach the jump
        // input.
        client("/setup seeker add Player", "/game start map Harbour", "tick", "key SPACE down", "tick");
        assertFalse(mc().player.input.keyPresses.jump());
    }

    @Test
    void climbingUpAWallItWalksInto() {
        setUp();
        // Three stone blocks stack at z 2 and a test game runs; yaw 0 faces +Z, so the player
        // looks straight at the wall.
        client("setblock 0 65 2 minecraft:stone", "setblock 0 66 2 minecraft:stone", "setblock 0 67 2 minecraft:stone",
                "/game test", "tick", "Player look 0 0", "tick");
        // Walking into the wall with space held for 30 ticks must lift the player above y 66.
        client("key W down", "key SPACE down", "tick 30");
        assertTrue(mc().player.getY() > 66.0, "climbed to " + mc().player.getY());
        client("key W up", "key SPACE up", "/game stop", "setblock 0 65 2 minecraft:air", "setblock 0 66 2 minecraft:air",
                "setblock 0 67 2 minecraft:air", "Player move 0.5 65 0.5", "tick");
    }

    @Test
    void framesDrawPaintedPosedAndTaggedPlayersDecoysAndMannequins() {
        setUp();
        // An all-green canvas is received as if Bea had sent it, so her frame line must use the
        // unlit skin render type keyed by her UUID.
        int[] pixels = new int[CanvasPayload.PIXELS];
        java.util.Arrays.fill(pixels, 0xFF00FF00);
        ServerPlayNetworking.bc$receive(bea(), new CanvasPayload(bea().getUUID(), pixels));
        // The first frame is drawn with Bea waving and a mannequin placed; N then toggles nametags
        // before a second frame, so one frame tags Bea and the other draws no tag.
        String out = client("/game test", "tick", "key C", "tick", "Bea: /pose wave", "setblock 2 65 3 blockachameleon:mannequin", "tick", "frame", "key N", "tick", "frame");
        assertTrue(out.contains("[frame] entity player \"Bea\""));
        assertTrue(out.contains("blockachameleon_unlit_skin blockachameleon:canvas/" + bea().getUUID()));
        assertTrue(out.contains("posed right_arm("));
        assertTrue(out.contains("[frame] entity decoy"));
        assertTrue(out.contains("[frame] block blockachameleon:mannequin at 2,65,3"));
        assertTrue(out.contains("; tag \"Bea\""));
        assertTrue(out.contains("; no tag"));
        // N again restores nametags, then the game, block and Bea's pose are reset.
        client("key N", "/game stop", "setblock 2 65 3 minecraft:air", "Bea: /pose off");
    }

    @Test
    void mannequinPoseReachesTheClientByItsUpdate() {
        setUp();
        // Using the mannequin while looking down at it changes its pose; the frame must draw the
        // mannequin model posed, which the client learns only from the block's update.
        String out = client("setblock 0 65 2 blockachameleon:mannequin", "tick", "Player look 0 30", "Player use", "tick",
                "Player release", "frame", "setblock 0 65 2 minecraft:air");
        assertTrue(out.contains("[frame] block blockachameleon:mannequin at 0,65,2: model entity_cutout_no_cull blockachameleon:mannequin/white posed "));
    }

    @Test
    void caughtPlayersSpectatorMenuListsSeekersLast() {
        setUp();
        // Alex joins away from the others and Bea is made the seeker; after 60 ticks Bea, two
        // blocks east of Player and facing west and down, hits Player.
        client("join Alex", "Alex move 0.5 65 6.5", "/setup seeker add Bea", "/game start map Harbour", "tick 60",
                "Player move 0.5 65 0.5", "Bea move 2.5 65 0.5 90 30", "Bea attack", "tick");
        // The click and key 1 open the caught player's spectator menu, whose entries must list the
        // hider Alex before the seeker Bea.
        String menu = client("click 213 120 2", "tick", "key 1", "tick", "frame", "leave Alex");
        assertTrue(menu.contains("[frame] spectator 1 \"Alex\""), menu);
        assertTrue(menu.contains("[frame] spectator 2 \"Bea\""));
    }
}
