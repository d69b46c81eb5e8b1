package net.dalriza.blockachameleon;

import static net.dalriza.blockachameleon.StandInGame.player;
import static net.dalriza.blockachameleon.StandInGame.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.phys.AABB;

/** The mixin jobs on the server start: hider hitboxes (S21) and floor and ceiling paintings (S28). */
class MixinJobsTest {
    @Test
    void posedAndShrunkHidersGetTheirOwnHitbox() {
        // Alex stops any game left running by an earlier test on the shared server, and Cy's pose
        // is cleared and ticked so the pose commands below start from standing.
        run("join Alex op", "join Bea", "join Cy", "Alex: /game stop", "Cy: /pose off", "tick");
        ServerPlayer cy = player("Cy");
        // lie-flat makes the box 1.80 wide and 0.66 tall, and lounge keeps the 0.66 height but
        // narrows the width to 0.42.
        assertTrue(run("Cy: /pose lie-flat").contains("[Cy hitbox] 1.80 x 0.66"));
        assertTrue(run("Cy: /pose lounge").contains("[Cy hitbox] 0.42 x 0.66"));
        run("Cy: /pose off");
        // After /pose off the height is back to the standing 1.8.
        assertEquals(1.8, cy.getBoundingBox().getYsize(), 1.0E-4);
        StandInGame.matchSetUp();
        run("Alex: /game start map Harbour", "tick");
        AABB box = cy.getBoundingBox();
        // During a match the expected width is the default 0.6 times the player's scale times 0.7,
        // so at scale 1 it would be 0.42.
        assertEquals(0.6 * cy.getScale() * 0.7, box.getXsize(), 1.0E-4);
        run("Alex: /game stop", "tick");
    }

    @Test
    void paintingsHangOnFloorsAndCeilingsAndOnlyCreativeBreaksThem() {
        run("join Alex op", "join Bea", "Alex: /game stop", "Alex move 40.5 65 0.5", "Alex look 0 60", "setblock 44 67 0 minecraft:stone");
        String floor = run("Alex give minecraft:painting 2", "Alex slot 0", "Alex use", "Alex move 44.5 65 0.5", "Alex look 0 -90", "Alex use", "Alex move 48.5 65 0.5");
        // Looking down at pitch 60 puts the first painting face-up at 40 65 1, two blocks wide and
        // about 0.063 thick.
        assertTrue(floor.contains("[world] painting placed at 40, 65, 1 facing up box AABB[40.000, 65.000, 1.000 -> 42.000, 65.063, 2.000]"));
        // The stone set at 44 67 0 gives the ceiling that the second painting, used looking
        // straight up, hangs under, facing down.
        assertTrue(floor.contains("[world] painting placed at 44, 66, 0 facing down"));
        String survival = run("Bea move 40.5 65 3.5", "Bea look 180 45", "Bea attack");
        assertTrue(survival.contains("[Bea] attack painting"));
        // Bea's survival attack is reported, but both paintings still exist.
        assertEquals(2, paintings());
        assertTrue(run("Alex: /gamemode creative Bea", "Bea attack").contains("[world] painting broken at 40, 65, 1"));
        assertEquals(1, paintings());
        // Bea is put back in survival so the mode does not leak into later tests on the shared
        // server.
        run("Alex: /gamemode survival Bea");
    }

    private static long paintings() {
        return StandInGame.server().overworld().getAllEntities().stream().filter(e -> e instanceof Painting).count();
    }
}
