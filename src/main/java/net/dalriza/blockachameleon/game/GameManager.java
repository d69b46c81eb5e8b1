package net.dalriza.blockachameleon.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.entity.DecoyEntity;
import net.dalriza.blockachameleon.item.ModItems;
import net.dalriza.blockachameleon.net.ModNet;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/** Server-side hide-and-seek match flow: rounds, roles, catch + reveal resolution. */
public final class GameManager {

    /**
     * This class holds only static state and is never instantiated.
     */
    private GameManager() {}

    // --- Tunables ---

    private static final int SECONDS_BETWEEN_ROUNDS = 8;

    // Reveal glow feedback: the glowing outlines toggle every this many ticks.
    private static final int GLOW_BLINK_TICKS = 8;

    // Scoreboard team that grants glowing to the revealed hiders (clients render the
    // outline in this team's color).
    private static final String REVEAL_TEAM = "bc_reveal";

    // Scoreboard teams that tint each player's nameplate by role (also shown on the tab
    // list): seekers red, hiders white. Teams are client-synced, so colors show remotely.
    public static final String SEEKER_TEAM = "bc_seekers";
    public static final String HIDER_TEAM = "bc_hiders";

    // Cooldown between manual whistles, in ticks.
    private static final int WHISTLE_COOLDOWN_TICKS = 300;

    // Vanilla default flying speed.
    private static final float DEFAULT_FLY_SPEED = 0.05F;

    public enum Phase {
        IDLE,        // No game running.
        HIDING,      // Hiders hide; seekers are waiting in the lobby.
        SEEKING,     // Seekers released until the timer runs out or all hiders are caught.
        REVEAL,      // Hiding spots shown to everyone with a pulsing glow.
        INTERMISSION // Round over; players headed back to the lobby.
    }

    // Id of the MOVEMENT_SPEED modifier that holds a seeker; removed when movement is released.
    private static final Identifier SEEKER_HOLD_ID = BlockaChameleon.id("game_seeker_hold");

    private static Phase phase = Phase.IDLE;
    private static int phaseTicks = 0;
    private static int roundIndex = 0;
    private static List<GameMap> playlist = new ArrayList<>();

    private static final Set<UUID> roster = new HashSet<>();      // Everyone playing this match.
    private static final Set<UUID> seekers = new HashSet<>();     // Currently seeking.
    private static final Set<UUID> hidersAlive = new HashSet<>(); // Hidden & uncaught.

    // Where each caught hider went down, so the end-of-round reveal can recreate them
    // exactly there with their skin and stance. Cleared at the start of every round.
    private static final Map<UUID, CaughtSpot> caughtSpots = new HashMap<>();
    private static final List<DecoyEntity> revealDecoys = new ArrayList<>();

    // Players with the climb ability active (flying allowed + auto-cancel).
    private static final java.util.Set<UUID> climbers = new java.util.HashSet<>();

    // Admin-chosen seekers, preferred when picking seekers each round.
    private static final java.util.Set<UUID> forcedSeekers = new java.util.HashSet<>();

    // Per-hider auto-whistle timers (ticking during SEEKING) and manual-whistle cooldowns.
    private static final java.util.Map<UUID, Integer> whistleTimers = new java.util.HashMap<>();
    private static final java.util.Map<UUID, Integer> whistleCooldowns = new java.util.HashMap<>();

    // Test mode: solo play for building/testing — no seekers, everyone hides.
    // Skip with /game skip; end with /game stop.
    private static boolean testMode = false;

    // Infection: a caught hider becomes a seeker instead of going to spectator, and the
    // round continues until every hider is infected (or time runs out — hiders win).
    private static boolean infectionMode = false;
    private static final Set<UUID> infected = new HashSet<>();

    // Double: every player hides, then everyone hunts. When the hunt starts each hider
    // leaves a body on their spot; finding another player's body scores.
    private static boolean doubleMode = false;
    private static final java.util.Map<UUID, DecoyEntity> hidingSpots = new java.util.HashMap<>();

    // Whether the reveal glow is currently lit (toggled on a blink timer during REVEAL).
    private static boolean glowOn = false;

    // Broadcast cadence for the on-screen HUD (refreshed every few ticks during play).
    private static int hudClock = 0;

    // Live dashboard: when to next broadcast the per-player performance scoreboard.
    private static int dashboardTicks = 0;

    // Hiders to prompt with the body-size chooser shortly after round start. Drained to
    // empty when the prompt fires. 0 = no prompt pending.
    private static final java.util.List<java.util.UUID> pendingSizeChoosers = new java.util.ArrayList<>();
    private static int sizeChooserTicks = 0;
    private static final int SIZE_CHOOSER_DELAY_TICKS = 1; // 1 tick

    // --- Paint-shooter gameplay ---
    // A splat is a world-space position with a TTL; hiders within its radius are splattered.
    private static final class PaintSplat {
        final double x, y, z;
        int ttl; // ticks, decremented each tick; removed at 0.
        PaintSplat(double x, double y, double z, int ttl) {
            this.x = x; this.y = y; this.z = z; this.ttl = ttl;
        }
    }
    // Active splats. Cleared at the start of every round.
    private static final java.util.List<PaintSplat> paintSplats = new java.util.ArrayList<>();
    private static final double PAINT_RADIUS = 1.25;
    private static final int PAINT_LIFETIME_TICKS = 5;

    public static boolean isRunning() {
        return phase != Phase.IDLE;
    }

    public static Phase phase() {
        return phase;
    }

    /** True if this player is an active (uncaught) hider during the current round. */
    public static boolean isActiveHider(UUID id) {
        // Double: everyone hides, but only counts as an active hider while HIDING.
        if (doubleMode)
            return hidersAlive.contains(id) && phase == Phase.HIDING;
        return hidersAlive.contains(id) && (phase == Phase.HIDING || phase == Phase.SEEKING || phase == Phase.REVEAL);
    }

    /** True if this player is waiting-in-the-lobby seeker during the HIDING phase. */
    public static boolean isWaitingSeeker(UUID id) {
        return phase == Phase.HIDING && seekers.contains(id);
    }

    /** True if this player is a seeker during the SEEKING phase. */
    public static boolean isSeeking(UUID id) {
        return phase == Phase.SEEKING && seekers.contains(id);
    }

    /** True if this player is a hider not yet caught. */
    public static boolean isLiveHider(UUID id) {
        return hidersAlive.contains(id);
    }

    // --- Scoring hooks ---
    // Routed through here so GameManager stays the single authority over who's
    // seeker/hider this round.

    /** Direct bullet hit on a player. Classic/Infection score a hit and a catch; ignored in Double. */
    public static void recordDirectBulletCatch(net.minecraft.server.level.ServerPlayer shooter,
                                                net.minecraft.server.level.ServerPlayer victim) {
        if (doubleMode) return; // no catches in Double; accuracy comes from decoy/body hits.
        // This only records points. Hider state is not changed here.
        if (isSeeking(shooter.getUUID()) && isLiveHider(victim.getUUID())) {
            PointsTracker.recordSeekerHit(shooter.getUUID());
            PointsTracker.recordCatch(shooter.getUUID());
        }
    }

    /** A bullet struck a decoy entity. Counts toward accuracy, but the round resolution
     *  stays on {@link #catchViaDecoy}. */
    public static void recordDecoyHit(net.minecraft.server.level.ServerPlayer shooter) {
        if (isSeeking(shooter.getUUID())) {
            PointsTracker.recordSeekerHit(shooter.getUUID());
        }
    }

    /** Seeker fired one pellet. */
    public static void recordShotFired(net.minecraft.server.level.ServerPlayer shooter) {
        if (isSeeking(shooter.getUUID())) {
            PointsTracker.recordShot(shooter.getUUID());
        }
    }

    /** Force a player onto the seeker team (admin pick) until removed or cleared. */
    public static boolean addForcedSeeker(net.minecraft.server.level.ServerPlayer player) {
        return forcedSeekers.add(player.getUUID());
    }
    public static boolean removeForcedSeeker(net.minecraft.server.level.ServerPlayer player) {
        return forcedSeekers.remove(player.getUUID());
    }
    public static void clearForcedSeekers() {
        forcedSeekers.clear();
    }
    /**
     * This returns the live set, so changes made through it affect the next seeker pick.
     */
    public static java.util.Set<java.util.UUID> forcedSeekerIds() {
        return forcedSeekers;
    }

    /** Picks up to {@code target} seekers from the shuffled list: forced picks and players
     *  standing on a seeker block first, then everyone else. */
    private static java.util.Set<java.util.UUID> chooseSeekers(java.util.List<net.minecraft.server.level.ServerPlayer> shuffled, int target) {
        java.util.Set<java.util.UUID> chosen = new java.util.HashSet<>();
        if (target <= 0) return chosen;
        // Forced picks and seeker-block standers first, in shuffled order.
        for (net.minecraft.server.level.ServerPlayer p : shuffled) {
            if (chosen.size() >= target) break;
            // Forced picks and players on a seeker block win seats first, but still in shuffled
            // order. If more of them qualify than there are seats, the shuffle decides who gets
            // in.
            if (forcedSeekers.contains(p.getUUID()) || isOnSeekerBlock(p)) {
                chosen.add(p.getUUID());
            }
        }
        // Then anyone left, in shuffled order.
        for (net.minecraft.server.level.ServerPlayer p : shuffled) {
            if (chosen.size() >= target) break;
            // The set ignores players who were already chosen in the first pass, so this loop only
            // fills the remaining seats.
            chosen.add(p.getUUID());
        }
        return chosen;
    }

    /** True if the player is standing on (or in) a seeker block. */
    private static boolean isOnSeekerBlock(net.minecraft.server.level.ServerPlayer player) {
        return player.level().getBlockState(player.blockPosition().below())
                .is(net.dalriza.blockachameleon.block.ModBlocks.SEEKER_BLOCK)
            || player.level().getBlockState(player.blockPosition())
                .is(net.dalriza.blockachameleon.block.ModBlocks.SEEKER_BLOCK);
    }

    /** Starts a real game over all online players. Returns an error message, or null. */
    public static String start(MinecraftServer server) {
        return start(server, false);
    }

    /** Starts either a real game ({@code solo=false}) or a test run ({@code solo=true}). */
    public static String start(MinecraftServer server, boolean solo) {
        String error = preflight(server, solo);
        if (error != null) return error;
        List<GameMap> pl = buildPlaylist();
        launch(server, solo, /*infection=*/false, /*doubles=*/false, pl,
            solo ? "§6§lBlockaChameleon §r§b— solo PREVIEW §7(" + pl.size() + " round(s); no seekers, /game skip to fast-forward)"
                 : "§6§lBlockaChameleon §r§e— game starting! §7(" + pl.size() + " round(s))");
        return null;
    }

    /** Starts an INFECTION game: caught hiders turn into seekers instead of spectating. */
    public static String startInfection(MinecraftServer server) {
        String error = preflight(server, false);
        if (error != null) return error;
        List<GameMap> pl = buildPlaylist();
        launch(server, false, /*infection=*/true, /*doubles=*/false, pl,
            "§6§lBlockaChameleon §r§d— INFECTION game starting! §7(" + pl.size() + " round(s))");
        return null;
    }

    /** Starts a DOUBLE game: every player hides, then everyone hunts the left-behind spots. */
    public static String startDouble(MinecraftServer server) {
        String error = preflight(server, false);
        if (error != null) return error;
        List<GameMap> pl = buildPlaylist();
        launch(server, false, /*infection=*/false, /*doubles=*/true, pl,
            "§6§lBlockaChameleon §r§6— DOUBLE game starting! §7(" + pl.size() + " round(s))");
        return null;
    }

    /** Starts a single-round game on a specific map. {@code infection} takes precedence
     *  over {@code doubles}; with neither it is a classic round. */
    public static String startOnMap(MinecraftServer server, GameMap map, boolean infection, boolean doubles) {
        String error = preflight(server, false);
        if (error != null) return error;
        List<GameMap> pl = new ArrayList<>();
        pl.add(map);
        String announcement;
        if (infection) {
            announcement = "§6§lBlockaChameleon §r§d— INFECTION game starting on §f" + map.name() + "§d!";
        } else if (doubles) {
            announcement = "§6§lBlockaChameleon §r§6— DOUBLE game starting on §f" + map.name() + "§6!";
        } else {
            announcement = "§6§lBlockaChameleon §r§e— game starting on §f" + map.name() + "§e!";
        }
        // Infection takes precedence, so Double is only turned on when infection is off.
        launch(server, false, infection, doubles && !infection, pl, announcement);
        return null;
    }

    private static String preflight(MinecraftServer server, boolean solo) {
        if (isRunning()) return "A game is already running. Use /game stop first.";
        if (MapStore.getLobby() == null) return "No lobby set. Run /setup lobby first.";
        if (MapStore.mapCount() == 0) return "No maps defined. Run /setup game <id> <name> first.";
        // Solo test runs need 1 online player. Every other mode needs at least 2.
        int needed = solo ? 1 : 2;
        if (server.getPlayerList().getPlayers().size() < needed)
            return "Need at least " + needed + " player(s) online to start.";
        return null;
    }

    private static void launch(MinecraftServer server, boolean solo, boolean infection, boolean doubles,
                                List<GameMap> pl, String announcement) {
        // Mode flags are set before beginRound, because team visibility, messages and role
        // handling all read them during the first round.
        testMode = solo;
        infectionMode = infection;
        doubleMode = doubles;

        // The roster is fixed at launch. Players who join later are not part of this match, and
        // points are reset before everyone is registered again.
        roster.clear();
        PointsTracker.reset();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            roster.add(player.getUUID());
            PointsTracker.register(player.getUUID());
        }

        playlist = pl;
        roundIndex = 0;

        broadcast(server, announcement);
        beginRound(server);
    }

    public static void stop(MinecraftServer server) {
        if (!isRunning()) return;
        broadcast(server, "§cThe game was stopped.");
        endGame(server);
    }

    /**
     * Skips whatever phase we're in so the admin doesn't have to wait for the timer.
     * HIDING → straight to SEEKING, SEEKING → straight to round-end. Useful for
     * test mode but works in real games too.
     */
    public static void skipRound(MinecraftServer server) {
        if (phase == Phase.HIDING || phase == Phase.SEEKING) {
            // For SEEKING, zeroing the timer lets the next tick end the round through the normal
            // timer path. HIDING switches to seeking right away. Other phases are left untouched.
            phaseTicks = 0;
            if (phase == Phase.HIDING) startSeeking(server);
        }
    }

    /** Short status line for /game status. Shows mode + phase + timer + roster. */
    public static String statusLine() {
        if (!isRunning()) return "§7No game running.";
        GameMap map = currentMap();
        String mode = infectionMode ? "INFECTION" : doubleMode ? "DOUBLE" : "CLASSIC";
        return String.format(
                "§ePhase: §f%s §7| §eMode: §f%s §7| §eRound: §f%d/%d §7(%s) §7| §eSeekers: §f%d §7| §eHiders left: §f%d §7| §e~%ds left",
                phase, mode, roundIndex + 1, playlist.size(), map == null ? "?" : map.name(),
                seekers.size(), hidersAlive.size(), phaseTicks / 20);
    }

    // --- Round flow ---

    private static void beginRound(MinecraftServer server) {
        GameMap map = currentMap();
        // A missing map, whether from an empty playlist or an index past its end, ends the match
        // instead of starting a round.
        if (map == null) { endGame(server); return; }

        seekers.clear();
        hidersAlive.clear();
        infected.clear();
        caughtSpots.clear();
        clearHidingSpots(server);
        clearRevealDecoys(server);
        whistleTimers.clear();
        whistleCooldowns.clear();
        paintSplats.clear();
        pendingSizeChoosers.clear();
        sizeChooserTicks = 0;
        // Per-round state is wiped before roles are assigned, so nothing from the previous round
        // can affect this one.
        CloneManager.removeAllForEveryone(); // no stale body from a previous round

        // Gather live roster members (players who left can't play rounds).
        List<ServerPlayer> players = onlineRoster(server);
        // Players who went offline don't count. A real match needs 2 online roster members, and
        // test mode needs 1.
        if (players.size() < (testMode ? 1 : 2)) {
            broadcast(server, "§cNot enough players left — ending the game.");
            endGame(server);
            return;
        }
        Collections.shuffle(players);

        // Decide who seeks this round. Doubles: EVERYONE hunts once they've hidden, so nobody
        // starts as a seeker. Test mode: ZERO seekers — solo players hide with no hunter so
        // they can freely test skins/effects/paint. /game skip fast-forwards to reveal.
        // Classic/Infection: the configured count, forced picks and seeker-block standers
        // first, then random. Clamped so there's always at least one hider.
        int seekerTarget = (testMode || doubleMode)
                ? 0
                : Math.min(MapStore.getSeekers(), players.size() - 1);
        // chooseSeekers takes at most min(configured seekers, players - 1). For example, 2 players
        // with 3 configured seekers gives 1 seeker and 1 hider. A configured count of 0 or less
        // gives no seekers.
        java.util.Set<java.util.UUID> chosenSeekers = chooseSeekers(players, seekerTarget);

        // Assign roles; seekers stay in the lobby while hiders head to the map to hide.
        for (int i = 0; i < players.size(); i++) {
            ServerPlayer player = players.get(i);
            boolean isSeeker = chosenSeekers.contains(player.getUUID());
            (isSeeker ? seekers : hidersAlive).add(player.getUUID());

            // Fresh start for everyone: adventure mode, no leftover effects.
            player.setGameMode(GameType.ADVENTURE);
            player.removeAllEffects();
            ModNet.transition(player);

            if (isSeeker) {
                Location lobby = MapStore.getLobby();
                if (lobby != null) lobby.apply(player);
                releaseMovement(player); // free to run in the lobby
                player.sendSystemMessage(Component.literal(
                        "§c§lYOU ARE A SEEKER §r§7— wait in the lobby, then hunt!"));
                giveGun(player);
            } else {
                // Hiders go straight to the map spawn, while seekers stay in the lobby until
                // startSeeking moves them.
                map.spawn().apply(player);
                releaseMovement(player);
                enableClimb(player);
                givePencil(player);
                // Queue a body-size prompt for hiders this round — fired a moment
                // after assignment (see `sizeChooserTicks` countdown in tick()) so
                // it doesn't stack on top of the "You are a hider!" messages.
                pendingSizeChoosers.add(player.getUUID());
                player.sendSystemMessage(Component.literal(doubleMode
                        ? "§6§lCREATE YOUR HIDING SPOT §r§7— paint, pose and stand where your body should stay!"
                        : "§a§lYOU ARE A HIDER §r§7— blend in and hide!"));
                // Arm this hider's periodic whistle.
                whistleTimers.put(player.getUUID(), whistleIntervalTicks());
            }
        }

        // Recolor player list + nametags: seekers red, hiders white.
        assignNameTagTeams(server);

        // Arm the body-size chooser (fires on the next tick).
        if (!pendingSizeChoosers.isEmpty()) sizeChooserTicks = SIZE_CHOOSER_DELAY_TICKS;

        broadcast(server, String.format("§e§lRound %d/%d §r§7on §f%s §7— hide!", roundIndex + 1, playlist.size(), map.name()));
        if (infectionMode) broadcast(server, "§d§lINFECTION §r§7— a caught hider turns into a seeker. Outlast the timer!");
        if (doubleMode) broadcast(server, "§6§lDOUBLE §r§7— when time's up you leave a body on your spot and EVERYONE hunts. Find spots fast, keep yours hidden!");

        // The phase becomes HIDING only after every player has been assigned a role and moved.
        phase = Phase.HIDING;
        phaseTicks = MapStore.getHideSeconds() * 20;
        broadcastScoreboard(server);
        dashboardTicks = MapStore.getDashboardSeconds() * 20;
    }

    private static void startSeeking(MinecraftServer server) {
        if (doubleMode) { startDoubleHunt(server); return; }
        GameMap map = currentMap();
        // Send every seeker to the map spawn and release them to hunt.
        for (ServerPlayer player : onlineRoster(server)) {
            if (seekers.contains(player.getUUID())) {
                if (map != null) {
                    net.dalriza.blockachameleon.net.ModNet.transition(player);
                    map.spawn().apply(player);
                }
                releaseSeeker(player);
            }
        }
        // Start fresh movement-observation windows so the pressure scoring only counts
        // motion after the release, not during hiding.
        net.dalriza.blockachameleon.game.PointsTracker.clearMovement();
        broadcast(server, "§c§lSEEKERS RELEASED — GO!");
        phase = Phase.SEEKING;
        phaseTicks = MapStore.getSeekSeconds() * 20;
    }

    /** Double-mode flip: each hider leaves a body on their spot, then every player becomes a
     *  hunter with a fresh gun, is sent to the map spawn, and {@link #phase} = SEEKING. */
    private static void startDoubleHunt(MinecraftServer server) {
        net.dalriza.blockachameleon.game.GameMap map = currentMap();
        net.minecraft.world.scores.Scoreboard sb = server.getScoreboard();
        net.minecraft.world.scores.PlayerTeam seekerTeam = getOrCreateSeekerTeam(sb);
        java.util.List<ServerPlayer> players = onlineRoster(server);
        for (ServerPlayer player : players) {
            java.util.UUID id = player.getUUID();
            // Leave their body where they are standing.
            if (hidersAlive.contains(id)) {
                // The body is spawned before the disguise, canvas and effects are cleared and
                // before the teleport to the map spawn. This way it is left at the exact place the
                // player stood at the end of HIDING.
                DecoyEntity body = CloneManager.spawnHidingSpot(player);
                if (body != null) hidingSpots.put(id, body);
            }
            // Clear disguise and paint — hunters go out undressed.
            ModNet.unhide(player);
            ModNet.clearCanvas(server, id);
            player.removeAllEffects();
            seekers.add(id);
            sb.addPlayerToTeam(player.getScoreboardName(), seekerTeam);
            clearWeapons(player);
            // Weapons are cleared first, so each hunter ends up with exactly one fresh gun, and
            // hiders lose their pencil.
            giveGun(player);
            if (map != null) {
                net.dalriza.blockachameleon.net.ModNet.transition(player);
                map.spawn().apply(player); // move them off their spot.
            }
            player.sendSystemMessage(Component.literal(
                    "§6§lYOU ARE A HUNTER §r§7— find the other hiding spots; yours stays behind!"));
        }
        // hidersAlive keeps the spot owners' UUIDs so finds still resolve by id; drop owners
        // who are no longer online.
        {
            java.util.Set<java.util.UUID> online = new java.util.HashSet<>();
            for (ServerPlayer p : players) online.add(p.getUUID());
            // The list of online players was taken before the loop, so an owner who left during
            // HIDING is dropped here. The round can still end on "all found" without them.
            hidersAlive.retainAll(online);
        }
        broadcast(server, "§6§lTHE HUNT IS ON §r§7— everyone seeks! §8("
                + hidersAlive.size() + " hidden spot(s))");
        phase = Phase.SEEKING;
        phaseTicks = MapStore.getSeekSeconds() * 20;
    }

    /** Round over — award survival points to the hiders still hiding, then either go to
     *  the reveal phase (if reveal is enabled and there is anyone to show) or straight home.
     *  In Infection, "hiders" starts at every non-seeker at round begin, so surviving
     *  hiders are those who never became seekers. */
    private static void endRound(MinecraftServer server, boolean allCaught) {
        if (doubleMode) { endDoubleRound(server, allCaught); return; }
        for (java.util.UUID id : hidersAlive) PointsTracker.awardSurvival(id);
        if (allCaught) {
            broadcast(server, infectionMode
                    ? "§d§lEveryone was infected! §r§cSeekers win the round."
                    : "§cAll hiders were caught! Seekers win the round.");
        } else {
            broadcast(server, infectionMode
                    ? "§a§lTime's up! §r§f" + hidersAlive.size() + " §ahider(s) escaped infection — hiders win the round!"
                    : "§aTime's up! §f" + hidersAlive.size() + " §ahider(s) survived.");
        }

        // A reveal needs a positive reveal time and someone to show, meaning surviving hiders or
        // recorded caught spots. Otherwise players go straight to the lobby.
        if (MapStore.getRevealSeconds() > 0 && (!hidersAlive.isEmpty() || !caughtSpots.isEmpty())) {
            startReveal(server);
        } else {
            returnToLobby(server);
        }
    }

    /** Double-mode round end. Spots found during the hunt already scored, so only the
     *  owners of never-found spots get the full hidden-time award here. */
    private static void endDoubleRound(MinecraftServer server, boolean allFound) {
        // In Double, only owners of spots that were never found get the full hidden-time award
        // (1.0). Found owners were already paid a partial award in findSpot.
        for (java.util.UUID id : hidersAlive) PointsTracker.awardHiddenTime(id, 1.0);
        if (allFound) {
            broadcast(server, "§c§lEvery hiding spot was found!");
        } else {
            broadcast(server, "§a§lTime's up! §r§f" + hidersAlive.size() + " §aspot(s) were never found.");
        }
        // Leader callout — top scorer after this round.
        announceLeader(server);

        if (MapStore.getRevealSeconds() > 0 && !hidingSpots.isEmpty()) {
            startDoubleReveal(server);
        } else {
            returnToLobby(server);
        }
    }

    /** Broadcast the current leader (top-ranked player who is online). */
    private static void announceLeader(MinecraftServer server) {
        for (java.util.Map.Entry<java.util.UUID, net.dalriza.blockachameleon.game.PointsTracker.Score> e
                : net.dalriza.blockachameleon.game.PointsTracker.ranked()) {
            net.minecraft.server.level.ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
            if (p != null) {
                broadcast(server, "§6Leader: §f" + p.getName().getString()
                        + " §7with §e" + e.getValue().total() + " §7points.");
                return;
            }
        }
    }

    /** Classic/Infection reveal: surviving and caught hiders get a glowing body at their
     *  spot while the players themselves spectate. */
    private static void startReveal(MinecraftServer server) {
        broadcast(server, "§c§lReveal! §r§7Here's where everyone was hiding…");
        net.minecraft.world.scores.Scoreboard sb = server.getScoreboard();
        net.minecraft.world.scores.PlayerTeam revealTeam = getOrCreateRevealTeam(sb);
        clearRevealDecoys(server);
        for (ServerPlayer player : onlineRoster(server)) {
            if (hidersAlive.contains(player.getUUID())) {
                // Surviving hiders are revealed where they stand now. Caught hiders are revealed
                // at the spot recorded when they went down. Infected players also appear in
                // caughtSpots, so they are staged too.
                revealPlayer(sb, revealTeam, player, player.getX(), player.getY(), player.getZ(), player.getYRot());
            }
        }
        for (java.util.Map.Entry<UUID, CaughtSpot> entry : caughtSpots.entrySet()) {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // A caught hider who has gone offline has no skin or player to stage, so their spot is
            // left out of the reveal.
            if (player == null) continue;
            CaughtSpot spot = entry.getValue();
            revealPlayer(sb, revealTeam, player, spot.x(), spot.y(), spot.z(), spot.yaw());
        }
        // The glow starts lit. setRevealGlow toggles it from here on.
        glowOn = true;
        phase = Phase.REVEAL;
        phaseTicks = MapStore.getRevealSeconds() * 20;
    }

    /** Double-mode reveal: every never-found spot body glows for
     *  {@link MapStore#getRevealSeconds}. Found spots already despawned their body. */
    private static void startDoubleReveal(MinecraftServer server) {
        broadcast(server, "§c§lReveal! §r§7The spots nobody found…");
        net.minecraft.world.scores.Scoreboard sb = server.getScoreboard();
        net.minecraft.world.scores.PlayerTeam revealTeam = getOrCreateRevealTeam(sb);
        clearRevealDecoys(server); // drop any leftover reveal bodies first.
        for (DecoyEntity body : hidingSpots.values()) {
            if (body == null || body.isRemoved()) continue;
            sb.addPlayerToTeam(body.getScoreboardName(), revealTeam);
            body.setGlowingTag(true);
            revealDecoys.add(body);
        }
        // From here on, these bodies are owned by revealDecoys. Clearing hidingSpots stops
        // clearHidingSpots from despawning them again during the reveal.
        hidingSpots.clear(); // bodies are now tracked via revealDecoys.
        glowOn = true;
        phase = Phase.REVEAL;
        phaseTicks = MapStore.getRevealSeconds() * 20;
    }

    /** Removes every live hiding-spot body. */
    private static void clearHidingSpots(MinecraftServer server) {
        for (DecoyEntity body : hidingSpots.values()) {
            if (body != null && !body.isRemoved()) CloneManager.despawnRevealBody(body);
        }
        hidingSpots.clear();
    }

    /** Puts a hider's reveal body (their real stance/skin) at their spot, in the reveal
     *  team, and stages them into spectator mode. */
    private static void revealPlayer(net.minecraft.world.scores.Scoreboard sb,
                                     net.minecraft.world.scores.PlayerTeam revealTeam,
                                     ServerPlayer player, double x, double y, double z, float yaw) {
        DecoyEntity body = CloneManager.spawnRevealBody(player, x, y, z, yaw);
        if (body != null) {
            sb.addPlayerToTeam(body.getScoreboardName(), revealTeam);
            revealDecoys.add(body);
        }
        player.setGameMode(GameType.SPECTATOR);
    }

    /** Lights or douses every reveal body's glow (drives the pulsing reveal glow). */
    private static void setRevealGlow(boolean on) {
        for (DecoyEntity body : revealDecoys) {
            if (body != null && !body.isRemoved()) body.setGlowingTag(on);
        }
    }

    /** Drops the reveal glow and removes the reveal bodies. */
    private static void clearReveal(MinecraftServer server) {
        clearRevealDecoys(server);
    }

    /** Leaves the glow team and deletes every reveal body entity. */
    private static void clearRevealDecoys(MinecraftServer server) {
        net.minecraft.world.scores.Scoreboard sb = server.getScoreboard();
        net.minecraft.world.scores.PlayerTeam revealTeam = sb.getPlayerTeam(REVEAL_TEAM);
        for (DecoyEntity body : revealDecoys) {
            if (body == null) continue;
            if (revealTeam != null) sb.removePlayerFromTeam(body.getScoreboardName(), revealTeam);
            if (!body.isRemoved()) CloneManager.despawnRevealBody(body);
        }
        revealDecoys.clear();
    }

    // --- Name tag colors (seekers red, hiders white) ---

    /** Puts every playing player into the seeker or hider scoreboard team so their
     *  nameplate and tab-list entry render in the matching color. All of them are online. */
    private static void assignNameTagTeams(MinecraftServer server) {
        net.minecraft.world.scores.Scoreboard sb = server.getScoreboard();
        net.minecraft.world.scores.PlayerTeam seekerTeam = getOrCreateSeekerTeam(sb);
        net.minecraft.world.scores.PlayerTeam hiderTeam = getOrCreateHiderTeam(sb);
        for (ServerPlayer player : onlineRoster(server)) {
            java.util.UUID id = player.getUUID();
            if (seekers.contains(id)) {
                sb.addPlayerToTeam(player.getScoreboardName(), seekerTeam);
            } else if (hidersAlive.contains(id)) {
                sb.addPlayerToTeam(player.getScoreboardName(), hiderTeam);
            }
        }
    }

    /** Removes the role teams so nameplates/tab-list revert to default once the game ends. */
    private static void clearNameTagTeams(MinecraftServer server) {
        net.minecraft.world.scores.Scoreboard sb = server.getScoreboard();
        net.minecraft.world.scores.PlayerTeam seekerTeam = sb.getPlayerTeam(SEEKER_TEAM);
        net.minecraft.world.scores.PlayerTeam hiderTeam = sb.getPlayerTeam(HIDER_TEAM);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            net.minecraft.world.scores.PlayerTeam current =
                    sb.getPlayersTeam(player.getScoreboardName());
            // Only the two role teams are removed. Players on any other team keep it.
            if (current != null && (current == seekerTeam || current == hiderTeam)) {
                sb.removePlayerFromTeam(player.getScoreboardName(), current);
            }
        }
    }

    private static net.minecraft.world.scores.PlayerTeam getOrCreateSeekerTeam(
            net.minecraft.world.scores.Scoreboard sb) {
        net.minecraft.world.scores.PlayerTeam team = sb.getPlayerTeam(SEEKER_TEAM);
        if (team == null) team = sb.addPlayerTeam(SEEKER_TEAM);
        team.setColor(net.minecraft.ChatFormatting.RED);
        // Seeker name tags are always shown.
        team.setNameTagVisibility(net.minecraft.world.scores.Team.Visibility.ALWAYS);
        return team;
    }

    private static net.minecraft.world.scores.PlayerTeam getOrCreateHiderTeam(
            net.minecraft.world.scores.Scoreboard sb) {
        net.minecraft.world.scores.PlayerTeam team = sb.getPlayerTeam(HIDER_TEAM);
        if (team == null) team = sb.addPlayerTeam(HIDER_TEAM);
        // Team settings are applied again on every call. Hider nameplate visibility therefore
        // follows the doubleMode value in effect when teams are assigned at round start.
        team.setColor(net.minecraft.ChatFormatting.WHITE);
        // Double mode hides hider name tags from everyone; otherwise only from other teams.
        team.setNameTagVisibility(doubleMode
                ? net.minecraft.world.scores.Team.Visibility.NEVER
                : net.minecraft.world.scores.Team.Visibility.HIDE_FOR_OTHER_TEAMS);
        return team;
    }

    private static net.minecraft.world.scores.PlayerTeam getOrCreateRevealTeam(
            net.minecraft.world.scores.Scoreboard sb) {
        net.minecraft.world.scores.PlayerTeam team = sb.getPlayerTeam(REVEAL_TEAM);
        if (team == null) team = sb.addPlayerTeam(REVEAL_TEAM);
        team.setColor(net.minecraft.ChatFormatting.RED);
        team.setNameTagVisibility(net.minecraft.world.scores.Team.Visibility.NEVER);
        return team;
    }

    /** Round wrapped cleanly — send everyone to the lobby for the intermission. */
    private static void returnToLobby(MinecraftServer server) {
        clearNameTagTeams(server);
        clearHidingSpots(server);
        CloneManager.removeAllForEveryone();
        clearAllPaint(server); // clear the paint canvas of every match player
        Location lobby = MapStore.getLobby();
        for (ServerPlayer player : onlineRoster(server)) {
            ModNet.unhide(player);
            player.removeAllEffects();
            releaseMovement(player);
            clearWeapons(player);
            player.setGameMode(GameType.ADVENTURE);
            disableClimb(player);
            if (lobby != null) lobby.apply(player);
        }
        phase = Phase.INTERMISSION;
        phaseTicks = SECONDS_BETWEEN_ROUNDS * 20;
    }

    /** Tear everything down (also used by /game stop and the end of the whole playlist). */
    private static void endGame(MinecraftServer server) {
        clearReveal(server);
        clearHidingSpots(server);
        clearNameTagTeams(server);
        clearHud(server);
        clearAllPaint(server);
        CloneManager.removeAllForEveryone();
        Location lobby = MapStore.getLobby();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ModNet.unhide(player);
            player.removeAllEffects();
            releaseMovement(player);
            clearWeapons(player);
            player.setGameMode(GameType.SURVIVAL);
            disableClimb(player);
            // Every online player is reset to survival, but only roster members are sent to the
            // lobby.
            if (lobby != null && roster.contains(player.getUUID())) lobby.apply(player);
        }

        // Scores are announced before doubleMode is reset below, because breakdown() reads
        // doubleMode to label catches as "finds". Moving this call after the resets would mislabel
        // a Double match's summary.
        announceScores(server);

        // The phase is reset to IDLE only after cleanup and scoring, because the helpers above
        // still need the match state.
        phase = Phase.IDLE;
        testMode = false;
        infectionMode = false;
        doubleMode = false;
        roundIndex = 0;
        playlist = new ArrayList<>();
        roster.clear();
        seekers.clear();
        hidersAlive.clear();
        infected.clear();
        caughtSpots.clear();
        clearRevealDecoys(server);
        climbers.clear();
        whistleTimers.clear();
        whistleCooldowns.clear();
        paintSplats.clear();
        pendingSizeChoosers.clear();
        sizeChooserTicks = 0;
    }

    /** Post-match scoreboard: every participant ranked by total points with a breakdown. */
    private static void announceScores(MinecraftServer server) {
        if (PointsTracker.isEmpty()) return;
        broadcast(server, "§6§l— Match performance —");
        int place = 1;
        for (java.util.Map.Entry<UUID, PointsTracker.Score> entry : PointsTracker.ranked()) {
            PointsTracker.Score s = entry.getValue();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // Offline players are listed by the first 8 characters of their UUID.
            String name = player != null ? player.getName().getString()
                    : entry.getKey().toString().substring(0, 8);
            broadcast(server, String.format("§7%d. §f%s §7— §e%d §8%s",
                    place++, name, s.total(), breakdown(s)));
        }
    }

    /** Compact breakdown of what a player earned — shows all non-zero components. */
    private static String breakdown(PointsTracker.Score s) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        if (s.pressure != 0) parts.add("pressure " + s.pressure);
        if (s.evasion != 0) parts.add("evasion " + s.evasion);
        if (s.survival != 0) parts.add("survival " + s.survival);
        // In Double, catch points come from finding bodies, so they are labeled "finds".
        if (s.catches != 0) parts.add((doubleMode ? "finds " : "catches ") + s.catchPoints());
        if (s.findBonus != 0) parts.add("quick finds " + s.findBonus);
        if (s.shotsFired != 0)
            parts.add(String.format("accuracy %d §8(%d/%d hit)", s.accuracyPoints(), s.shotsHit, s.shotsFired));
        return parts.isEmpty() ? "(no points)" : "(" + String.join(", ", parts) + ")";
    }

    /** Called every server tick to advance the phase timers. */
    public static void tick(MinecraftServer server) {
        if (phase == Phase.IDLE) return;

        tickWhistles(server);
        tickClimbers(server);
        tickPaint(server);

        // Fire queued body-size prompts a beat after assignment so they don't stack
        // on top of the "You are a hider!" message.
        if (sizeChooserTicks > 0 && --sizeChooserTicks == 0) {
            // The short-circuit keeps the counter from going below 0. The prompts fire exactly
            // once, when it reaches 0. A hider who was caught or has left by then, or a round that
            // has moved past HIDING, gets no prompt.
            for (java.util.UUID id : pendingSizeChoosers) {
                ServerPlayer p = server.getPlayerList().getPlayer(id);
                if (p != null && phase == Phase.HIDING && hidersAlive.contains(id)) {
                    openSizeChooser(p);
                }
            }
            pendingSizeChoosers.clear();
        }

        // Pressure scoring during SEEKING. Skipped in Double — everyone's a hunter there.
        if (phase == Phase.SEEKING && !doubleMode) {
            PointsTracker.sample(onlineRoster(server), seekers, hidersAlive);
        }

        // Keep the on-screen HUD current (phase timer + hider and seeker counts).
        if (hudClock++ % 5 == 0) broadcastHud(server);

        // Live dashboard: rebroadcast the rolling scoreboard every few seconds.
        if (--dashboardTicks <= 0) {
            // With a dashboard interval of 0 seconds or less, this reset leaves the counter at 0
            // or below, so the dashboard is sent on every tick.
            broadcastScoreboard(server);
            dashboardTicks = MapStore.getDashboardSeconds() * 20;
        }

        // Win check during the seek phase: no hiders left ends the round.
        if (phase == Phase.SEEKING && hidersAlive.isEmpty()) {
            // This check runs before the REVEAL and timer handling, so a round ends on the same
            // tick that its last hider is caught. In test mode there are no seekers, so the round
            // only ends when the timer runs out or on /game skip.
            endRound(server, true);
            return;
        }

        // REVEAL counts down with pulsing reveal bodies; on expiry, despawn them and
        // send everyone back to the lobby for the next round.
        if (phase == Phase.REVEAL) {
            // The glow starts lit, then toggles each time the remaining ticks hit a multiple of 8.
            // For example, a 10 s reveal (200 ticks) stays lit for ticks 199 to 192, then turns
            // off for the next 8, and so on. When the timer reaches 0, the bodies are removed
            // before players go back to the lobby.
            if (phaseTicks > 0) {
                phaseTicks--;
                if (phaseTicks % GLOW_BLINK_TICKS == 0) {
                    glowOn = !glowOn;
                    setRevealGlow(glowOn);
                }
                return;
            }
            clearReveal(server);
            returnToLobby(server);
            return;
        }

        if (phaseTicks > 0) {
            phaseTicks--;
            // Refresh the role bar every second.
            if ((phase == Phase.HIDING || phase == Phase.SEEKING) && phaseTicks % 20 == 0) {
                sendRoleBar(server);
            }
            // Countdown near the end of the HIDING timer.
            if (phase == Phase.HIDING && phaseTicks % 20 == 0) {
                // The check runs after the decrement on whole-second boundaries. The titles
                // therefore show 3, 2 and 1 as the last three seconds of HIDING begin.
                int secs = phaseTicks / 20;
                if (secs >= 1 && secs <= 3) sendBigCountdown(server, secs);
            }
            return;
        }

        // Timer expired — advance the phase.
        switch (phase) {
            // HIDING and SEEKING are only reached here once phaseTicks is 0. /game skip forces
            // SEEKING into this path by zeroing the timer.
            case HIDING -> startSeeking(server);
            case SEEKING -> endRound(server, false);
            case INTERMISSION -> {
                // The round index advances only when the intermission ends. Once it passes the end
                // of the playlist, the match ends instead of starting another round.
                roundIndex++;
                if (roundIndex >= playlist.size()) {
                    broadcast(server, "§6§lGame over!");
                    endGame(server);
                } else {
                    beginRound(server);
                }
            }
            default -> { /* REVEAL handled above */ }
        }
    }

    // --- Fabric event handlers ---

    /**
     * Melee attack during a match. Hitting a decoy resolves through {@link #catchViaDecoy}.
     * Hitting a rostered player: in CLASSIC/INFECTION a seeker catches a live hider during
     * SEEKING; in DOUBLE nothing happens. Attacks between rostered players never deal damage.
     */
    public static InteractionResult onAttack(Player attacker, Level level, InteractionHand hand,
                                              Entity target, EntityHitResult hit) {
        if (phase == Phase.IDLE) return InteractionResult.PASS;

        // Any hit on a decoy is handled here; the phase/role checks happen in catchViaDecoy.
        if (target instanceof DecoyEntity decoy) {
            if (attacker instanceof ServerPlayer seeker) catchViaDecoy(seeker, decoy);
            // Every hit on a decoy during a match is cancelled, even when the attacker is not a
            // server player. Outside a match, decoys take hits as normal because of the IDLE check
            // above.
            return InteractionResult.FAIL; // swallow the hit; we handled it
        }

        if (target instanceof ServerPlayer victim && attacker instanceof ServerPlayer seeker) {
            // Hits involving anyone outside the roster fall through to normal handling.
            if (!roster.contains(victim.getUUID()) || !roster.contains(seeker.getUUID()))
                return InteractionResult.PASS;
            // Catches only exist in Classic/Infection; in Double finds land on bodies,
            // so hitting a player does nothing.
            if (doubleMode) return InteractionResult.FAIL;
            // hidersAlive.remove sits inside the condition so that a hider can only be caught
            // once. It also runs before catchHider, so the "N left" count in the broadcast already
            // excludes this victim.
            if (phase == Phase.SEEKING && seekers.contains(seeker.getUUID())
                    && hidersAlive.remove(victim.getUUID())) {
                catchHider(seeker, victim);
            }
            // Hits between rostered players always fail, whether or not they resulted in a catch,
            // so no damage is ever dealt.
            return InteractionResult.FAIL;
        }
        return InteractionResult.PASS;
    }

    /** Seeker hit a decoy: catch its owner (if still hiding) and remove the decoy. */
    public static void catchViaDecoy(ServerPlayer seeker, DecoyEntity decoy) {
        if (doubleMode) { findSpot(seeker, decoy); return; }
        if (phase != Phase.SEEKING) return;
        if (!seekers.contains(seeker.getUUID())) return;
        java.util.UUID ownerId = decoy.getOwnerId();
        if (ownerId != null) {
            ServerPlayer owner = seeker.level().getServer().getPlayerList().getPlayer(ownerId);
            // The owner is caught only if they are online and still a live hider. Their decoys are
            // removed and the struck decoy is discarded either way.
            if (owner != null && hidersAlive.remove(ownerId)) catchHider(seeker, owner);
            CloneManager.removeAll(ownerId);
        }
        decoy.discard();
    }

    /** Double: a hunter hit a decoy. Only the body registered as the owner's hiding spot
     *  counts as a find; any other decoy of theirs is just despawned. */
    private static void findSpot(ServerPlayer hunter, DecoyEntity decoy) {
        if (phase != Phase.SEEKING) return;
        if (!seekers.contains(hunter.getUUID())) return;
        java.util.UUID ownerId = decoy.getOwnerId();
        if (ownerId == null) return;
        // Your own body can't be found by you.
        if (ownerId.equals(hunter.getUUID())) {
            // Owners can't find their own body. The message goes to the action bar and nothing
            // changes.
            hunter.sendSystemMessage(net.minecraft.network.chat.Component.literal("§7That one's yours…"), true);
            return;
        }
        MinecraftServer server = hunter.level().getServer();
        // Only the body in the owner's hiding-spot entry is the real spot; others are
        // decoys — despawn those outright, no penalty.
        if (decoy != hidingSpots.get(ownerId)) {
            // The comparison is by identity with the body stored in hidingSpots. An owner with no
            // stored spot, for instance one whose body failed to spawn, has every one of their
            // decoys treated as "just a decoy".
            CloneManager.despawnClone(decoy);
            hunter.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                    "§c§lJust a decoy! §r§7The real spot is elsewhere…"), true);
            return;
        }
        // Found the real spot.
        if (!hidersAlive.remove(ownerId)) return;
        // The owner is removed from hidersAlive only after the body is confirmed as their
        // registered spot. That removal is also what stops a second hit on the same body from
        // scoring again.
        hidingSpots.remove(ownerId);
        PointsTracker.recordCatch(hunter.getUUID());
        int totalTicks = MapStore.getSeekSeconds() * 20;
        if (totalTicks > 0) {
            // Both awards use the share of the seek timer. Quick-find scales with the time still
            // left, and the owner's hidden-time award scales with the time already spent. For
            // example, with 120 seek seconds (2400 ticks) and 1800 ticks left, the hunter gets
            // 0.75 and the owner gets 0.25. If the seek length is 0, both awards are skipped,
            // which avoids dividing by zero.
            PointsTracker.awardQuickFind(hunter.getUUID(), (double) phaseTicks / (double) totalTicks);
            PointsTracker.awardHiddenTime(ownerId, (double) (totalTicks - phaseTicks) / (double) totalTicks);
        }
        // Remove the owner's decoys and the found body.
        CloneManager.removeAll(ownerId);
        CloneManager.despawnRevealBody(decoy);
        ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
        String ownerName = owner != null ? owner.getName().getString() : "?";
        broadcast(server, "§c" + hunter.getName().getString() + " §7found §e" + ownerName
                + "§7's hiding spot! §8(" + hidersAlive.size() + " left)");
        if (owner != null) {
            owner.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                    "§cYour hiding spot was found §7— keep hunting!"), true);
        }
    }

    /**
     * A rostered player died during a match: they are healed, extinguished and cleared of
     * effects instead, and in CLASSIC/INFECTION a live hider is eliminated. Returns false
     * to cancel the death, or true if the death is not ours to handle.
     */
    public static boolean onPlayerDeath(ServerPlayer victim) {
        if (phase == Phase.IDLE || !roster.contains(victim.getUUID())) return true;

        // The player is healed and cleaned up in place. Returning false keeps them alive, and only
        // a live hider outside Double is eliminated.
        victim.setHealth(victim.getMaxHealth());
        victim.clearFire();
        victim.removeAllEffects();
        MinecraftServer server = victim.level().getServer();
        // Catches don't exist in Double (finds land on bodies, not players).
        if (!doubleMode && hidersAlive.remove(victim.getUUID())) {
            eliminateHider(server, victim);
        }
        return false; // cancel the death
    }

    // While a match runs, rostered players can't use blocks (buttons excepted),
    // entities or items, so a stray right-click can't disturb the match.

    private static boolean isLocked(Player player) {
        // Players not on the roster are never locked, even while a match is running.
        return phase != Phase.IDLE && roster.contains(player.getUUID());
    }

    public static InteractionResult onUseBlock(Player player, Level level, InteractionHand hand,
                                               BlockHitResult hit) {
        if (!isLocked(player)) return InteractionResult.PASS;
        // Buttons stay usable.
        if (level.getBlockState(hit.getBlockPos()).getBlock() instanceof ButtonBlock) return InteractionResult.PASS;
        // Inside a match, only buttons remain usable. Every other block interaction by a rostered
        // player is refused.
        return InteractionResult.FAIL;
    }

    public static InteractionResult onUseEntity(Player player, Level level, InteractionHand hand,
                                                Entity target, EntityHitResult hit) {
        return isLocked(player) ? InteractionResult.FAIL : InteractionResult.PASS;
    }

    public static InteractionResult onUseItem(Player player, Level level, InteractionHand hand) {
        return isLocked(player) ? InteractionResult.FAIL : InteractionResult.PASS;
    }

    // --- Catch resolution ---

    /** One player caught: mode-specific message + infection turn, else spectator. */
    private static void catchHider(ServerPlayer seeker, ServerPlayer victim) {
        PointsTracker.recordCatch(seeker.getUUID());
        MinecraftServer server = seeker.level().getServer();
        if (infectionMode) {
            infect(server, victim);
            broadcast(server, "§e" + victim.getName().getString() + " §7was §d§lINFECTED §r§7by §c"
                    + seeker.getName().getString() + "§7! §8(" + hidersAlive.size() + " hider(s) left)");
        } else {
            sendToSpectator(victim);
            broadcast(server, "§e" + victim.getName().getString() + " §7was caught by §c"
                    + seeker.getName().getString() + "§7! §8(" + hidersAlive.size() + " left)");
        }
    }

    /** A hider was eliminated without a catcher (died or got splattered by paint).
     *  CLASSIC sends them to spectator; INFECTION turns them into a seeker. */
    private static void eliminateHider(MinecraftServer server, ServerPlayer victim) {
        if (infectionMode) {
            infect(server, victim);
            broadcast(server, "§e" + victim.getName().getString() + " §7was splattered and §d§lINFECTED§r§7! §8("
                    + hidersAlive.size() + " hider(s) left)");
        } else {
            sendToSpectator(victim);
            broadcast(server, "§e" + victim.getName().getString() + " §7was splattered! §8("
                    + hidersAlive.size() + " left)");
        }
    }

    /** Infection: the victim becomes a seeker for the rest of the round. */
    private static void infect(MinecraftServer server, ServerPlayer victim) {
        // The spot is recorded before anything else changes, so the reveal can later stage the
        // player where they were infected.
        caughtSpots.put(victim.getUUID(), new CaughtSpot(
                victim.getX(), victim.getY(), victim.getZ(), victim.getYRot()));
        ModNet.unhide(victim);
        victim.removeAllEffects();
        CloneManager.removeAll(victim.getUUID());
        net.dalriza.blockachameleon.net.ModNet.clearCanvas(server, victim.getUUID());
        // Removing both whistle entries stops an infected player from whistling as though they
        // were still a hider.
        whistleTimers.remove(victim.getUUID());
        whistleCooldowns.remove(victim.getUUID());

        infected.add(victim.getUUID());
        // Infected players join the seekers but stay in infected, which keeps the INFECTED label
        // on the role bar.
        seekers.add(victim.getUUID());
        Scoreboard sb = server.getScoreboard();
        sb.addPlayerToTeam(victim.getScoreboardName(), getOrCreateSeekerTeam(sb));
        clearWeapons(victim); // strip their pencil
        giveGun(victim);      // hand them a gun for the rest of the round

        // Title and infect sound on the victim.
        victim.connection.send(new ClientboundSetTitlesAnimationPacket(5, 40, 10));
        // The subtitle is sent before the title because the title packet is what shows both. The
        // animation timings are 5, 40 and 10 ticks, so the title is on screen for about 2.75 s.
        victim.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.literal("§7Hunt the remaining hiders!")));
        victim.connection.send(new ClientboundSetTitleTextPacket(
                Component.literal("§d§lINFECTED!")));
        victim.level().playSound(null, victim.getX(), victim.getY(), victim.getZ(),
                net.minecraft.sounds.SoundEvents.ZOMBIE_INFECT, net.minecraft.sounds.SoundSource.PLAYERS,
                1.0F, 1.0F);
    }

    /** Caught hider: record their spot, strip climb/disguise/decoys and park them in spectator. */
    private static void sendToSpectator(ServerPlayer victim) {
        caughtSpots.put(victim.getUUID(), new CaughtSpot(
                victim.getX(), victim.getY(), victim.getZ(), victim.getYRot()));
        disableClimb(victim);
        ModNet.unhide(victim);
        victim.removeAllEffects();
        CloneManager.removeAll(victim.getUUID());
        victim.setGameMode(GameType.SPECTATOR);

        // Drop them out of the hider team so they no longer render as a hider.
        MinecraftServer server = victim.level().getServer();
        Scoreboard sb = server.getScoreboard();
        PlayerTeam hiderTeam = sb.getPlayerTeam(HIDER_TEAM);
        // The player is removed only if their current team is the hider team, so any other team
        // membership is left alone.
        if (hiderTeam != null && hiderTeam == sb.getPlayersTeam(victim.getScoreboardName())) {
            sb.removePlayerFromTeam(victim.getScoreboardName(), hiderTeam);
        }
    }

    // --- Paint gameplay (SEEKING phase only) ---
    // Each pellet impact leaves a short-lived splat; a live hider within PAINT_RADIUS of
    // any active splat is splattered (Classic/Infection only).

    /** Record a splat at (x,y,z). Only during SEEKING. */
    public static void recordPaint(double x, double y, double z) {
        if (phase != Phase.SEEKING) return;
        // Splats are only recorded during SEEKING, so shots fired in other phases leave none.
        paintSplats.add(new PaintSplat(x, y, z, PAINT_LIFETIME_TICKS));
    }

    /** Clears the paint canvas of every match player, on every client. */
    private static void clearAllPaint(MinecraftServer server) {
        for (UUID id : roster) ModNet.clearCanvas(server, id);
    }

    /** Tick: check every live hider against active splats; also decay old ones. */
    private static void tickPaint(MinecraftServer server) {
        if (paintSplats.isEmpty()) return;
        if (phase != Phase.SEEKING || doubleMode || hidersAlive.isEmpty()) {
            // Still decay the list so splats don't pile up.
            for (PaintSplat s : paintSplats) { s.ttl--; }
            // Splats still age while nobody can be splattered, for example outside SEEKING, in
            // Double, or with no hiders left. Otherwise they would stay in the list and fire the
            // moment checks resumed.
            paintSplats.removeIf(s -> s.ttl <= 0);
            return;
        }
        // For each hider, check if they are inside ANY active splat.
        List<ServerPlayer> splattered = new java.util.ArrayList<>();
        for (ServerPlayer player : onlineRoster(server)) {
            if (!hidersAlive.contains(player.getUUID())) continue;
            for (PaintSplat s : paintSplats) {
                double dx = player.getX() - s.x;
                double dy = player.getY() - s.y;
                double dz = player.getZ() - s.z;
                // The distances are compared squared to avoid a square root. A 1.25 radius means a
                // squared distance of at most 1.5625 catches.
                if (dx * dx + dy * dy + dz * dz <= PAINT_RADIUS * PAINT_RADIUS) {
                    splattered.add(player);
                    break; // one splat is enough to get caught.
                }
            }
        }
        for (ServerPlayer victim : splattered) {
            // The remove check lets each hider be eliminated at most once, even if several splats
            // overlap them. Eliminations are applied only after the whole scan has finished.
            if (hidersAlive.remove(victim.getUUID())) {
                eliminateHider(server, victim);
            }
        }
        // Decay + remove expired splats.
        for (PaintSplat s : paintSplats) s.ttl--;
        // TTL is decremented after the overlap check. A splat recorded with a TTL of 5 is
        // therefore tested on 5 ticks and removed on the fifth.
        paintSplats.removeIf(s -> s.ttl <= 0);
    }

    // --- Whistle gameplay ---

    private static int whistleIntervalTicks() {
        // The interval is at least 1 second (20 ticks), even when the configured seconds are 0 or
        // negative.
        return Math.max(1, net.dalriza.blockachameleon.game.MapStore.getWhistleSeconds()) * 20;
    }

    /** Advances every live hider's whistle timer during SEEKING and emits the whistle when
     *  it elapses. Also ticks the per-player cooldown used by the manual whistle. */
    private static void tickWhistles(MinecraftServer server) {
        for (java.util.Map.Entry<UUID, Integer> e : whistleCooldowns.entrySet()) {
            // Cooldowns tick down on every tick of a running match, in every phase. They freeze
            // while the game is idle, because tick() returns early then.
            if (e.getValue() > 0) e.setValue(e.getValue() - 1);
        }
        if (phase != Phase.SEEKING) return;
        int interval = whistleIntervalTicks();
        for (java.util.UUID id : hidersAlive) {
            // A hider with no timer entry starts from a full interval. When the countdown reaches
            // 0, the whistle plays and the timer resets to a full interval.
            int remaining = whistleTimers.getOrDefault(id, interval) - 1;
            if (remaining <= 0) {
                if (doubleMode) {
                    // Double: the whistle comes from the hiding-spot body, not its owner.
                    DecoyEntity body = hidingSpots.get(id);
                    if (body != null && !body.isRemoved())
                        playWhistleAt(body.level(), body.getX(), body.getY(), body.getZ());
                } else {
                    ServerPlayer hider = server.getPlayerList().getPlayer(id);
                    if (hider != null) playWhistle(hider);
                }
                remaining = interval;
            }
            whistleTimers.put(id, remaining);
        }
    }

    /** Manual whistle: reveals the hider, throttled by a cooldown unless whistle spam is
     *  enabled. Only works for a live hider during a round, and not in Double mode. */
    public static void whistle(ServerPlayer player) {
        java.util.UUID id = player.getUUID();
        if (doubleMode) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                    "§7In Double mode your hiding spot whistles by itself."), true);
            return;
        }
        if (phase == Phase.IDLE || !hidersAlive.contains(id)) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                    "§7You can only whistle as a hider during a round."), true);
            return;
        }
        // Spam mode ignores the cooldown.
        if (!net.dalriza.blockachameleon.game.MapStore.isWhistleSpam()) {
            int cooldown = whistleCooldowns.getOrDefault(id, 0);
            if (cooldown > 0) {
                // This rounds the displayed time up to the next second. For example, 25 ticks left
                // shows as 2s, and a fresh 300-tick cooldown shows as 16s.
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                        "§7Whistle on cooldown: §f" + ((cooldown / 20) + 1) + "s"), true);
                return;
            }
        }
        playWhistle(player);
        // The cooldown of 300 ticks is 15 seconds. A manual whistle also restarts the automatic
        // timer, so the two whistles don't fire close together.
        whistleCooldowns.put(id, WHISTLE_COOLDOWN_TICKS);
        // A manual whistle also resets their auto-whistle timer.
        whistleTimers.put(id, whistleIntervalTicks());
    }

    /** Emits the whistle sound at the player's position so nearby seekers catch it. */
    private static void playWhistle(ServerPlayer player) {
        playWhistleAt(player.level(), player.getX(), player.getY(), player.getZ());
    }

    /** Whistle at an arbitrary position (Double: from a hiding spot, not its owner). */
    private static void playWhistleAt(net.minecraft.world.level.Level level,
                                      double x, double y, double z) {
        level.playSound(null, x, y, z,
                net.dalriza.blockachameleon.sound.ModSounds.WHISTLE,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.2F, 1.0F);
    }

    // --- Helpers ---

    private static GameMap currentMap() {
        // This returns null whenever the index falls outside the playlist. Callers treat null as
        // having no map left.
        return roundIndex >= 0 && roundIndex < playlist.size() ? playlist.get(roundIndex) : null;
    }

    /** Shuffled map playlist, avoiding the same map back-to-back when there is a choice. */
    private static List<GameMap> buildPlaylist() {
        List<GameMap> pool = new ArrayList<>(MapStore.allMaps());
        Collections.shuffle(pool);
        List<GameMap> result = new ArrayList<>();
        // A round count of 0 or less gives an empty playlist. beginRound then finds no current map
        // and ends the game straight away.
        int target = MapStore.getRounds();
        int i = 0;
        while (result.size() < target) {
            // When the shuffled pool runs out before enough rounds are filled, it is reshuffled
            // and reused, so the round count can exceed the number of maps.
            if (i >= pool.size()) { Collections.shuffle(pool); i = 0; }
            GameMap candidate = pool.get(i++);
            // A map is skipped if it matches the previous pick, but only when the pool has more
            // than one map. With a single map, every round repeats it, and the loop still ends.
            // For example, maps A and B over 3 rounds can give A, B, A, but never A, A.
            if (pool.size() > 1 && !result.isEmpty() && candidate.id() == result.get(result.size() - 1).id()) continue;
            result.add(candidate);
        }
        return result;
    }

    private static List<ServerPlayer> onlineRoster(MinecraftServer server) {
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (roster.contains(player.getUUID())) list.add(player);
        }
        return list;
    }

    /** Opens the body-size picker for a hider. */
    private static void openSizeChooser(ServerPlayer hider) {
        SizeSelectMenu.open(hider,
                size -> net.dalriza.blockachameleon.net.ModNet.setSize(hider, size));
    }

    /** Releases a seeker to start hunting: restores movement, lifts blindness, enables climbing. */
    private static void releaseSeeker(ServerPlayer player) {
        releaseMovement(player);
        // Blindness is removed on release, and movement is restored by clearing the hold modifier
        // by its id.
        player.removeEffect(MobEffects.BLINDNESS);
        enableClimb(player);
    }

    private static void giveGun(ServerPlayer seeker) {
        seeker.getInventory().add(new ItemStack(ModItems.GUN));
        seeker.containerMenu.broadcastChanges();
        seeker.sendSystemMessage(Component.literal("§aYou got the paint gun §7— fire once seeking starts."), true);
    }

    /** Hiders carry the chameleon pencil for the round. */
    private static void givePencil(ServerPlayer hider) {
        hider.getInventory().add(new ItemStack(ModItems.CHAMELEON_PENCIL));
        hider.containerMenu.broadcastChanges();
    }

    /** Strips the hider pencil and the seeker gun. They are round-only props — they must
     *  not persist in the lobby. */
    private static void clearWeapons(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        boolean changed = false;
        // The scan covers every inventory slot, so copies of the gun or pencil are stripped
        // wherever they are kept.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && (stack.is(ModItems.GUN)
                    || stack.is(ModItems.CHAMELEON_PENCIL))) {
                inventory.setItem(i, ItemStack.EMPTY);
                changed = true;
            }
        }
        // Changes are synced to the client only when something was actually removed.
        if (changed) player.containerMenu.broadcastChanges();
    }

    /** Big centered "N" countdown to everyone right before seekers are released. */
    private static void sendBigCountdown(MinecraftServer server, int seconds) {
        Component title = Component.literal("§c§l" + seconds);
        Component subtitle = Component.literal(doubleMode
                ? "§7The hunt begins!" : "§7Seekers are coming!");
        for (ServerPlayer p : onlineRoster(server)) {
            // Fade in 2, stay 12 and fade out 6 add up to 20 ticks. Each digit therefore
            // disappears just as the next one-second title arrives.
            p.connection.send(new ClientboundSetTitlesAnimationPacket(2, 12, 6));
            p.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            p.connection.send(new ClientboundSetTitleTextPacket(title));
        }
    }

    /** Pushes a phase / timer / hider-count / seeker-count snapshot to every participant's HUD. */
    private static void broadcastHud(MinecraftServer server) {
        int hudPhase;
        int seconds;
        // HUD phase ids: 0 = none, 1 = hiding, 2 = seeking.
        switch (phase) {
            // The HUD is refreshed every 5 ticks. The displayed seconds are phaseTicks / 20 + 1,
            // so the last partial second still reads 1. For example, 39 ticks shows 2 and 0 ticks
            // shows 1.
            case HIDING -> { hudPhase = 1; seconds = phaseTicks / 20 + 1; }
            case SEEKING -> { hudPhase = 2; seconds = phaseTicks / 20 + 1; }
            default -> { hudPhase = 0; seconds = 0; }
        }
        net.dalriza.blockachameleon.net.GameHudPayload payload = new net.dalriza.blockachameleon.net.GameHudPayload(
                hudPhase, seconds, hidersAlive.size(), seekers.size());
        for (ServerPlayer p : onlineRoster(server)) {
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(p, payload);
        }
    }

    /** Broadcast the live dashboard to every online participant. */
    private static void broadcastScoreboard(MinecraftServer server) {
        java.util.List<net.dalriza.blockachameleon.net.ScoreboardPayload.Entry> entries = new java.util.ArrayList<>();
        for (java.util.Map.Entry<java.util.UUID, PointsTracker.Score> e : PointsTracker.ranked()) {
            java.util.UUID id = e.getKey();
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            int role = seekers.contains(id) ? net.dalriza.blockachameleon.net.ScoreboardPayload.ROLE_SEEKER
                    : hidersAlive.contains(id) ? net.dalriza.blockachameleon.net.ScoreboardPayload.ROLE_HIDER
                    : net.dalriza.blockachameleon.net.ScoreboardPayload.ROLE_OUT;
            entries.add(new net.dalriza.blockachameleon.net.ScoreboardPayload.Entry(
                    p.getName().getString(), e.getValue().total(), role));
        }
        net.dalriza.blockachameleon.net.ScoreboardPayload payload = new net.dalriza.blockachameleon.net.ScoreboardPayload(entries);
        for (ServerPlayer p : onlineRoster(server)) {
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(p, payload);
        }
    }

    /** Clears every player's HUD (game over). */
    private static void clearHud(MinecraftServer server) {
        net.dalriza.blockachameleon.net.GameHudPayload hide = new net.dalriza.blockachameleon.net.GameHudPayload(
                0, 0, 0, 0);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(p, hide);
        }
    }

    /**
     * Enables climbing: allows flight (actual flying is cancelled every tick in
     * tickClimbers) and tells the client climbing is on.
     */
    private static void enableClimb(ServerPlayer player) {
        net.minecraft.world.entity.player.Abilities ab = player.getAbilities();
        // mayfly is switched on while flying is forced off. tickClimbers keeps flying off for as
        // long as the player stays in climbers.
        ab.mayfly = true;
        ab.flying = false;
        ab.setFlyingSpeed(DEFAULT_FLY_SPEED);
        player.onUpdateAbilities();
        climbers.add(player.getUUID());
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player,
                new net.dalriza.blockachameleon.net.ClimbPayload(true));
    }

    private static void disableClimb(ServerPlayer player) {
        net.minecraft.world.entity.player.Abilities ab = player.getAbilities();
        ab.mayfly = false; ab.flying = false;
        ab.setFlyingSpeed(DEFAULT_FLY_SPEED);
        player.onUpdateAbilities();
        climbers.remove(player.getUUID());
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player,
                new net.dalriza.blockachameleon.net.ClimbPayload(false));
    }

    /** Every tick, for each online climber: reset fall distance and cancel flying. */
    private static void tickClimbers(MinecraftServer server) {
        if (climbers.isEmpty()) return;
        for (java.util.UUID id : climbers) {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p == null) continue;
            // Resetting the fall distance on every tick means a climber takes no fall damage.
            // Flying is turned off as soon as it appears, so being allowed to fly never turns into
            // free flight.
            p.resetFallDistance();
            if (p.getAbilities().flying) {
                p.getAbilities().flying = false;
                p.onUpdateAbilities();
            }
        }
    }

    /** Restores gravity and removes the seeker-hold speed modifier. */
    private static void releaseMovement(ServerPlayer player) {
        player.setNoGravity(false);
        net.minecraft.world.entity.ai.attributes.AttributeInstance speed =
                player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED);
        // Removing a modifier by id is harmless when it was never added, so this can run for
        // anyone.
        if (speed != null) speed.removeModifier(SEEKER_HOLD_ID);
    }

    private record CaughtSpot(double x, double y, double z, float yaw) {}

    /** Broadcast a system message to everyone on the server. */
    private static void broadcast(MinecraftServer server, String message) {
        Component component = Component.literal(message);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(component);
        }
    }

    /**
     * Role line pinned above the hotbar, refreshed each second, together with the round number.
     */
    private static void sendRoleBar(MinecraftServer server) {
        int round = roundIndex + 1;
        int total = playlist.size();
        for (ServerPlayer player : onlineRoster(server)) {
            UUID id = player.getUUID();
            String role;
            if (doubleMode && phase != Phase.HIDING) {
                // Double hunt: everyone is a hunter; show whether their own spot is still hidden.
                role = hidersAlive.contains(id)
                        ? "§6§lHUNTER §r§8(spot hidden)" : "§6§lHUNTER §r§8(spot found)";
            } else if (seekers.contains(id)) {
                // Infection turns caught hiders into seekers — label them differently.
                role = infected.contains(id) ? "§d§lINFECTED" : "§c§lSEEKER";
            } else if (hidersAlive.contains(id)) {
                role = "§a§lHIDER";
            } else {
                role = "§7§lCAUGHT";
            }
            player.sendSystemMessage(Component.literal(
                    String.format("§eRound §f%d§7/§f%d   §r%s", round, total, role)), true);
        }
    }
}
