/*
 * Runs whole matches on a dedicated-server harness with scripted players Alex, Bea and Cy,
 * checking chat, title, bar and menu lines as well as server state. run executes commands in order
 * and returns the logged text; matchSetUp prepares each test, and tearDown stops any game and
 * restores the stone at 20 64 20 that the seeker-block test replaces.
 */
package net.dalriza.blockachameleon;

import static net.dalriza.blockachameleon.StandInGame.player;
import static net.dalriza.blockachameleon.StandInGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.dalriza.blockachameleon.item.ModItems;
import net.dalriza.blockachameleon.net.WhistlePayload;
import net.minecraft.world.level.GameType;

/** Whole matches on the dedicated-server start (S11-S16, S18, the seeker block of S27). */
class MatchTest {
    @BeforeEach
    void setUp() {
        StandInGame.matchSetUp();
    }

    @AfterEach
    void tearDown() {
        run("Alex: /game stop", "setblock 20 64 20 minecraft:stone");
    }

    @Test
    void classicRoundFromStartToFinalScoreboard() {
        // Alex must be the seeker and Bea a hider, who holds the pencil in slot 0 during hiding.
        String start = run("Alex: /game start map Harbour", "tick", "Alex: /game status");
        assertTrue(start.contains("[Alex chat] YOU ARE A SEEKER"));
        assertTrue(start.contains("[Bea chat] YOU ARE A HIDER"));
        assertTrue(start.contains("[Bea menu] Choose your size"));
        assertTrue(start.contains("Phase: HIDING"));
        assertTrue(player("Bea").getInventory().getItem(0).is(ModItems.CHAMELEON_PENCIL));
        // After the 40-tick hiding phase Bea moves, Alex looks down and hits her; she must be
        // caught and turned spectator.
        String hunt = run("tick 40", "Bea move 10.5 65 11.5", "Alex look 0 45", "Alex attack", "Alex: /game skip");
        assertTrue(hunt.contains("[Alex chat] SEEKERS RELEASED — GO!"));
        assertTrue(hunt.contains("[Alex title] 1"));
        assertTrue(hunt.contains("[Alex chat] Bea was caught by Alex!"));
        assertEquals(GameType.SPECTATOR, player("Bea").gameMode.getGameModeForPlayer());
        // 260 more ticks must carry the match through the reveal to the final scoreboard, after
        // which Alex no longer holds the gun.
        String end = run("tick 260");
        assertTrue(end.contains("[Alex chat] Reveal!"));
        assertTrue(end.contains("[Alex chat] Game over!"));
        assertTrue(end.contains("[Alex chat] — Match performance —"));
        assertFalse(player("Alex").getInventory().getSelectedItem().is(ModItems.GUN));
    }

    @Test
    void preflightNeedsTwoPlayersAndOneGameAtATime() {
        // Bea and Cy leave so Alex is alone, then rejoin for the later steps; a second start or
        // infection while one runs is refused, as is an unknown map.
        String alone = run("leave Bea", "leave Cy", "Alex: /game start", "join Bea", "join Cy");
        assertTrue(alone.contains("[Alex chat] Need at least 2 player(s) online to start."));
        String twice = run("Alex: /game start", "Alex: /game infection");
        assertTrue(twice.contains("[Alex chat] A game is already running. Use /game stop first."));
        assertTrue(run("Alex: /game start map Nowhere").contains("No map named \"Nowhere\""));
    }

    @Test
    void infectionTurnsACaughtHiderIntoASeeker() {
        // In infection mode the caught hider must become a seeker and be given the paint gun.
        String out = run("Alex: /game infection map Harbour", "tick 41", "Bea move 10.5 65 11.5", "Alex look 0 45", "Alex attack");
        assertTrue(out.contains("[Bea chat] INFECTION"));
        assertTrue(out.contains("Bea was INFECTED by Alex!"));
        assertTrue(out.contains("[Bea title] INFECTED!"));
        assertTrue(out.contains("[Bea bar] You got the paint gun"));
    }

    @Test
    void doubleLeavesBodiesAndScoresAFoundOne() {
        // In double mode Bea's spot is left at z 13.5; Alex stands just short of it, looks down
        // and hits it, which must count as finding it.
        String out = run("Alex: /game double map Harbour", "tick", "Bea move 10.5 65 13.5", "tick 40",
                "Alex move 10.5 65 12.3", "Alex look 0 45", "Alex attack");
        assertTrue(out.contains("[Bea chat] CREATE YOUR HIDING SPOT"));
        assertTrue(out.contains("THE HUNT IS ON"));
        assertTrue(out.contains("[Alex chat] Alex found Bea's hiding spot!"));
    }

    @Test
    void soloTestPreviewHasNoSeekers() {
        String out = run("Alex: /game test", "Alex: /game status");
        assertTrue(out.contains("[Alex chat] Solo preview started"));
        assertTrue(out.contains("Seekers: 0"));
    }

    @Test
    void standingOnASeekerBlockGivesPriorityToSeek() {
        // The seeker list is cleared, so only Cy standing on the seeker block can make Cy the
        // seeker.
        String out = run("Alex: /setup seeker clear", "setblock 20 64 20 blockachameleon:seeker_block", "Cy move 20.5 65 20.5",
                "Alex: /game start map Harbour");
        assertTrue(out.contains("[Cy chat] YOU ARE A SEEKER"));
    }

    @Test
    void aLethalHitIsACatchNotADeath() {
        // Cy takes 1000 generic damage directly; no death line may appear and Cy must end as
        // spectator.
        run("Alex: /game start map Harbour", "tick 41");
        String hit = StandInGame.capture(() -> player("Cy").hurt(player("Cy").damageSources().generic(), 1000F));
        assertFalse(hit.contains("[Cy died]"));
        assertEquals(GameType.SPECTATOR, player("Cy").gameMode.getGameModeForPlayer());
    }

    @Test
    void rosteredPlayersCannotUseBlocksOrItems() {
        // Bea, on the roster, stands west of the setup block facing east toward it and uses it;
        // the use must fail.
        String out = run("setblock 12 65 8 blockachameleon:setup_block", "Alex: /game start map Harbour", "Bea move 10.5 65 8.5",
                "Bea look -90 0",
                "Bea use");
        assertTrue(out.contains("[Bea] use blockachameleon:setup_block at 12, 65, 8: FAIL"));
        run("setblock 12 65 8 minecraft:air");
    }

    @Test
    void whistlesAutomaticallyAndOnRequestWithCooldown() {
        // After hiding ends, 21 more ticks must bring an automatic whistle; two quick requests
        // from Bea hit the cooldown, and the seeker Alex is refused.
        String auto = run("Alex: /game start map Harbour", "tick 41", "tick 21");
        assertTrue(auto.contains("[sound] blockachameleon:whistle"));
        StandInGame.send("Bea", WhistlePayload.INSTANCE);
        assertTrue(StandInGame.send("Bea", WhistlePayload.INSTANCE).contains("[Bea bar] Whistle on cooldown"));
        assertTrue(StandInGame.send("Alex", WhistlePayload.INSTANCE).contains("You can only whistle as a hider"));
    }
}
