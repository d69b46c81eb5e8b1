/*
 * Exercises a hider's and seeker's actions during a match on the shared server. Each test starts
 * from matchSetUp's lobby, map Harbour, short timers and Alex as forced seeker, and ends by
 * stopping the game. Actions arrive either as typed lines through run or as client payloads handed
 * straight to the server's receiver through send. Both return the printed output, which the tests
 * search for action-bar text, outgoing packets and sounds. Some checks also read server state
 * directly: ammo on the gun, a player's scale and stored pose, and entity counts.
 */
package net.dalriza.blockachameleon;

import static net.dalriza.blockachameleon.StandInGame.player;
import static net.dalriza.blockachameleon.StandInGame.run;
import static net.dalriza.blockachameleon.StandInGame.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.dalriza.blockachameleon.camo.PoseState;
import net.dalriza.blockachameleon.item.ModDataComponents;
import net.dalriza.blockachameleon.item.ModItems;
import net.dalriza.blockachameleon.net.CanvasPayload;
import net.dalriza.blockachameleon.net.ClearCanvasPayload;
import net.dalriza.blockachameleon.net.CloneRequestPayload;
import net.dalriza.blockachameleon.net.HideTogglePayload;
import net.dalriza.blockachameleon.net.PoseRequestPayload;
import net.dalriza.blockachameleon.net.RemoveClonePayload;
import net.dalriza.blockachameleon.net.ShootPayload;
import net.dalriza.blockachameleon.net.SizePayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** What a player does during a match: gun, clones, hide, pose, size, canvases (S17, S19-S23). */
class PlayerActionsTest {
    @BeforeEach
    void setUp() {
        StandInGame.matchSetUp();
    }

    @AfterEach
    void tearDown() {
        // Typed even when a test never started a game, so the next test always begins with none
        // running.
        run("Alex: /game stop");
    }

    /** The seeker picks the gun the match gave with the typed `slot`. */
    private static void holdGun(ServerPlayer p) {
        // Every slot is checked, so if more than one holds the gun, the last matching slot is the
        // one left selected.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(ModItems.GUN)) run(p.getScoreboardName() + " slot " + i);
        }
    }

    @Test
    void gunShotCatchesAHiderAfterTheWaitAndThenCoolsDown() {
        run("Alex: /game start map Harbour", "tick");
        holdGun(player("Alex"));
        // A shot during the hide phase is refused with a bar message.
        assertTrue(send("Alex", new ShootPayload(false)).contains("[Alex bar] Wait until the hunt begins!"));
        // Forty ticks cover the 2-second hide time from matchSetUp at 20 ticks per second, and Bea
        // is then placed in front of where Alex looks.
        run("tick 40", "Bea move 10.5 65 13.5", "Cy move 14.5 65 10.5", "Alex look 0 20");
        String shot = send("Alex", new ShootPayload(false));
        assertTrue(shot.contains("[Alex <- blockachameleon:recoil]"));
        assertTrue(shot.contains("[sound] blockachameleon:gun_shoot"));
        // The hit and its splatter message come on the following tick, not in the output of the
        // shot itself.
        String hit = run("tick");
        assertTrue(hit.contains("Bea was splattered!"));
        assertTrue(hit.contains("[particles] dust_color_transition"));
        ItemStack gun = player("Alex").getMainHandItem();
        // Ammo is read from the data component stored on the held gun.
        assertEquals(9998, gun.get(ModDataComponents.AMMO));
        // A second shot sent right away plays no gun sound, which shows the cooldown.
        assertFalse(send("Alex", new ShootPayload(false)).contains("gun_shoot"));
    }

    @Test
    void clonesAreCappedCooledDownRemovedAndGoneOnLeave() {
        run("Alex: /game start map Harbour", "tick");
        assertTrue(send("Bea", CloneRequestPayload.INSTANCE).contains("[Bea bar] Clone deployed (1/2)"));
        // An immediate second request is refused by the cooldown even though the cap of 2 is not
        // reached.
        assertTrue(send("Bea", CloneRequestPayload.INSTANCE).contains("[Bea bar] Clone on cooldown"));
        send("Bea", RemoveClonePayload.INSTANCE);
        assertEquals(0, decoys());
        assertTrue(send("Alex", CloneRequestPayload.INSTANCE).contains("You can only make clones as a hider"));
        send("Bea", CloneRequestPayload.INSTANCE);
        assertEquals(1, decoys());
        // Leaving removes the player's decoy, and rejoining does not bring it back.
        run("leave Bea", "join Bea");
        assertEquals(0, decoys());
    }

    private static long decoys() {
        // Decoys are picked out by the entity type's short name.
        return StandInGame.server().overworld().getAllEntities().stream()
                .filter(e -> e.getType().toShortString().equals("decoy")).count();
    }

    @Test
    void hideFreezesInPlaceUntilToggledAgain() {
        String hide = run("Cy: /hide");
        assertTrue(hide.contains("[Cy bar] Hidden"));
        assertTrue(hide.contains("[Alex <- blockachameleon:hide] HidePayload[player=" + player("Cy").getUUID() + ", frozen=true"));
        double x = player("Cy").getX();
        run("Cy move " + (x + 3) + " 65 0.5", "tick");
        // The move is typed, but after a tick the frozen hider is still at the old x.
        assertEquals(x, player("Cy").getX(), 1.0E-6);
        assertTrue(send("Cy", new HideTogglePayload(90F)).contains("[Cy bar] You can move again."));
    }

    @Test
    void posesAreStoredAndBroadcastAndClearedOnLeave() {
        String out = run("Cy: /pose lie-flat");
        // Other players are sent lie-flat as pose number 7.
        assertTrue(out.contains("[Alex <- blockachameleon:pose] PosePayload[player=" + player("Cy").getUUID() + ", pose=7]"));
        assertTrue(out.contains("[Cy bar] Pose set."));
        send("Cy", new PoseRequestPayload(3));
        assertEquals(3, PoseState.get(player("Cy").getUUID()));
        // A newcomer is sent the stored pose of everyone already posed.
        assertTrue(run("join Dee").contains("[Dee <- blockachameleon:pose] PosePayload[player=" + player("Cy").getUUID() + ", pose=3]"));
        // Dee leaves so later tests do not see an extra player.
        run("leave Cy", "join Cy", "leave Dee");
        // Rejoining after a leave gives the default pose 0.
        assertEquals(0, PoseState.get(player("Cy").getUUID()));
    }

    @Test
    void sizeFromTheChestMenuOrPayloadScalesTheHider() {
        run("Alex: /game start map Harbour", "tick", "tick");
        // The scale after the match's first ticks is the baseline for the two size changes.
        float small = player("Bea").getScale();
        // Choosing slot 2 in the chest menu picks the Big size.
        String pick = run("Bea pick 2", "tick");
        assertTrue(pick.contains("[Bea bar] Size set: Big"));
        assertTrue(player("Bea").getScale() > small);
        send("Bea", new SizePayload(1));
        run("tick");
        // SizePayload(1) gives a scale above the baseline but below 1.7.
        assertTrue(player("Bea").getScale() > small && player("Bea").getScale() < 1.7F);
    }

    @Test
    void canvasesAreRelayedClearedAndResentToNewcomers() {
        int[] pixels = new int[CanvasPayload.PIXELS];
        // One opaque green pixel in an otherwise all-zero canvas.
        pixels[5] = 0xFF00FF00;
        String relay = send("Bea", new CanvasPayload(player("Bea").getUUID(), pixels));
        assertTrue(relay.contains("[Alex <- blockachameleon:canvas]"));
        // The canvas is relayed to other players but not echoed back to the sender.
        assertFalse(relay.contains("[Bea <- blockachameleon:canvas]"));
        // A player who joins later is sent the stored canvas.
        assertTrue(run("join Dee").contains("[Dee <- blockachameleon:canvas]"));
        String clear = send("Bea", new ClearCanvasPayload(player("Bea").getUUID()));
        assertTrue(clear.contains("[Bea <- blockachameleon:clear_canvas]"));
        // After the clear, a player who joins again is sent no canvas at all.
        assertFalse(run("leave Dee", "join Dee").contains("blockachameleon:canvas"));
        run("leave Dee");
    }
}
