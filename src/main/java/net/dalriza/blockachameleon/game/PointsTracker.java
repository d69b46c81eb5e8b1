package net.dalriza.blockachameleon.game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Accrues per-player scores over a match.
 */
public final class PointsTracker {

    private PointsTracker() {
    }

    /** Calls to {@link #sample} between accruals. */
    private static final int SAMPLE_INTERVAL = 10;

    private static final double SIGHT_RANGE = 40.0;
    private static final double SIGHT_RANGE_SQR = SIGHT_RANGE * SIGHT_RANGE;
    /** Cosine of half the seeker's view cone (~100 degrees total). */
    private static final double SIGHT_FOV_COS = 0.643;

    private static final double PRESSURE_CLOSE_RANGE = 8.0;
    private static final int PRESSURE_BASE = 2;
    private static final int PRESSURE_CLOSE_BONUS = 3;
    private static final int MULTI_SEEKER_BONUS = 1;

    private static final double EVASION_RANGE = 20.0;
    private static final double EVASION_RANGE_SQR = EVASION_RANGE * EVASION_RANGE;
    private static final int EVASION_PER_BLOCK = 1;
    /** Movement per sample is capped at this many blocks. */
    private static final double MAX_MOVE_PER_SAMPLE = 3.0;

    /** Bonus for a surviving hider. */
    private static final int SURVIVAL_BONUS = 20;
    /** Points per catch. */
    private static final int CATCH_POINTS = 40;
    /** Quick finds are worth more the more of the round remains. */
    private static final int QUICK_FIND_MAX = 30;
    /** Hiding time: credit for the share of the round a hider stayed hidden. */
    private static final int HIDDEN_TIME_MAX = 60;
    /** Accuracy credit per shot that hits a hider. */
    private static final int HIT_POINTS = 6;
    /** Penalty per missed shot. */
    private static final int MISS_PENALTY = 4;

    /** A player's accumulated score. */
    public static final class Score {
        public int pressure;
        public int evasion;
        public int survival;
        public int catches;
        public int findBonus;
        public int shotsFired;
        public int shotsHit;

        public int accuracyPoints() {
            int misses = Math.max(0, shotsFired - shotsHit);
            return shotsHit * HIT_POINTS - misses * MISS_PENALTY;
        }

        public int catchPoints() {
            return catches * CATCH_POINTS;
        }

        public int total() {
            return pressure + evasion + survival + catchPoints() + findBonus + accuracyPoints();
        }
    }

    private static final Map<UUID, Score> scores = new HashMap<>();
    /** Last seen position per hider, for movement deltas between samples. */
    private static final Map<UUID, Vec3> lastPos = new HashMap<>();

    private static int sampleClock;

    public static void reset() {
        scores.clear();
        lastPos.clear();
        sampleClock = 0;
    }

    /** Starts a score entry for a player for the current match. */
    public static void register(UUID id) {
        scores.computeIfAbsent(id, k -> new Score());
    }

    /** Forgets movement baselines. */
    public static void clearMovement() {
        lastPos.clear();
    }

    private static Score get(UUID id) {
        return scores.computeIfAbsent(id, k -> new Score());
    }

    /** Counts a fired shot. */
    public static void recordShot(UUID seeker) {
        get(seeker).shotsFired++;
    }

    /** Counts a shot that hit a hider. */
    public static void recordSeekerHit(UUID seeker) {
        get(seeker).shotsHit++;
    }

    public static void recordCatch(UUID seeker) {
        get(seeker).catches++;
    }

    public static void awardSurvival(UUID hider) {
        get(hider).survival += SURVIVAL_BONUS;
    }

    public static void awardQuickFind(UUID finder, double remainingFraction) {
        get(finder).findBonus += (int) Math.round(QUICK_FIND_MAX * clamp(remainingFraction, 0, 1));
    }

    /**
     * Credits a player in proportion to the share of the round they stayed hidden.
     */
    public static void awardHiddenTime(UUID owner, double hiddenFraction) {
        get(owner).survival += (int) Math.round(HIDDEN_TIME_MAX * clamp(hiddenFraction, 0, 1));
    }

    /**
     * Accrues pressure and evasion points for living hiders, once every
     * {@link #SAMPLE_INTERVAL} calls.
     */
    public static void sample(List<ServerPlayer> roster, Set<UUID> seekers, Set<UUID> hidersAlive) {
        if (sampleClock++ % SAMPLE_INTERVAL != 0) {
            return;
        }
        if (hidersAlive.isEmpty()) {
            return;
        }

        // Seekers currently on the roster.
        List<ServerPlayer> seekerPlayers = new ArrayList<>();
        for (ServerPlayer p : roster) {
            if (seekers.contains(p.getUUID())) {
                seekerPlayers.add(p);
            }
        }
        if (seekerPlayers.isEmpty()) {
            return;
        }

        for (ServerPlayer hider : roster) {
            UUID id = hider.getUUID();
            if (!hidersAlive.contains(id)) {
                continue;
            }

            Vec3 now = hider.position();
            Vec3 prev = lastPos.put(id, now);
            double moved = prev == null ? 0 : now.subtract(prev).length();

            int seeingCount = 0;
            double closestSeenSqr = Double.MAX_VALUE;
            double closestSeekerSqr = Double.MAX_VALUE;
            for (ServerPlayer seeker : seekerPlayers) {
                double distSqr = seeker.distanceToSqr(hider);
                if (distSqr < closestSeekerSqr) {
                    closestSeekerSqr = distSqr;
                }
                if (distSqr > SIGHT_RANGE_SQR) {
                    continue;
                }
                Vec3 toHider = hider.getEyePosition().subtract(seeker.getEyePosition());
                double len = toHider.length();
                if (len > 0.0001) {
                    double cos = seeker.getViewVector(1.0F).dot(toHider) / len;
                    if (cos < SIGHT_FOV_COS) {
                        continue;
                    }
                }
                if (!seeker.hasLineOfSight(hider)) {
                    continue;
                }
                seeingCount++;
                if (distSqr < closestSeenSqr) {
                    closestSeenSqr = distSqr;
                }
            }

            Score s = get(id);

            if (seeingCount > 0) {
                double dist = Math.sqrt(closestSeenSqr);
                double closeFactor = clamp((SIGHT_RANGE - dist) / (SIGHT_RANGE - PRESSURE_CLOSE_RANGE), 0, 1);
                int points = PRESSURE_BASE + (int) Math.round(PRESSURE_CLOSE_BONUS * closeFactor)
                        + (seeingCount - 1) * MULTI_SEEKER_BONUS;
                s.pressure += points;
            }

            if (closestSeekerSqr <= EVASION_RANGE_SQR && moved > 0.05) {
                double capped = Math.min(moved, MAX_MOVE_PER_SAMPLE);
                s.evasion += (int) Math.round(capped * EVASION_PER_BLOCK);
            }
        }
    }

    /** All scores, highest total first. */
    public static List<Map.Entry<UUID, Score>> ranked() {
        List<Map.Entry<UUID, Score>> list = new ArrayList<>(scores.entrySet());
        list.sort((a, b) -> Integer.compare(b.getValue().total(), a.getValue().total()));
        return list;
    }

    /** True when no scores are recorded. */
    public static boolean isEmpty() {
        return scores.isEmpty();
    }

    private static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : Math.min(v, hi);
    }
}
