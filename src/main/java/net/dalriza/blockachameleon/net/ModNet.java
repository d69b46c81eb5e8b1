/*
 * Wires up the server side of the hide-and-seek game. It registers every payload type this class
 * sends or receives, the /paint, /hide and /pose commands, a receiver per client packet, and join
 * and disconnect hooks. Handlers write to static stores (ServerCanvasStore, HideState, PoseState,
 * SizeState, MapStore, PreviewStore) and then send the resulting state to one player or to
 * everyone online. The setup, map and preview handlers first pass the op check in deniedSetup.
 * Preview uploads arrive in chunks and are gathered in pendingPreviews until complete. init must
 * run once at startup, before any player connects.
 */
package net.dalriza.blockachameleon.net;

import com.mojang.brigadier.Command;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.dalriza.blockachameleon.camo.HideState;
import net.dalriza.blockachameleon.camo.HiderSize;
import net.dalriza.blockachameleon.camo.PoseState;
import net.dalriza.blockachameleon.camo.Poses;
import net.dalriza.blockachameleon.camo.SizeState;
import net.dalriza.blockachameleon.game.CloneManager;
import net.dalriza.blockachameleon.game.GameManager;
import net.dalriza.blockachameleon.game.GameMap;
import net.dalriza.blockachameleon.game.Location;
import net.dalriza.blockachameleon.game.MapStore;
import net.dalriza.blockachameleon.game.PreviewStore;
import net.dalriza.blockachameleon.item.GunItem;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side packet registration and handlers (the server-owned half of the
 * game: who is hiding, where poses are applied, and relaying shared canvases).
 * Incoming canvases are stored in {@link ServerCanvasStore} and relayed to the
 * other players.
 */
public final class ModNet {

    /**
     * Gate for the match-start transition. Currently off; {@link #transition}
     * does nothing. The packet stays registered either way.
     */
    public static final boolean TRANSITION_ENABLED = false;

    /**
     * Static-only holder; it is never instantiated.
     */
    private ModNet() {}

    /**
     * Payload types are registered before any receiver or send that uses them, which is the order
     * Fabric's networking API expects.
     */
    public static void init() {
        // C2S: a player sent their canvas.
        PayloadTypeRegistry.serverboundPlay().register(CanvasPayload.TYPE, CanvasPayload.STREAM_CODEC);
        // ClearCanvasPayload goes both ways: clients send it to ask for an erase, and the server
        // sends the same record to tell each client which owner to wipe.
        PayloadTypeRegistry.serverboundPlay().register(ClearCanvasPayload.TYPE, ClearCanvasPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ClearCanvasPayload.TYPE, ClearCanvasPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(HideTogglePayload.TYPE, HideTogglePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PoseRequestPayload.TYPE, PoseRequestPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(WhistlePayload.TYPE, WhistlePayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ShootPayload.TYPE, ShootPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(CloneRequestPayload.TYPE, CloneRequestPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RemoveClonePayload.TYPE, RemoveClonePayload.STREAM_CODEC);
        // SizePayload is also registered both ways, as a request from the client and as a
        // confirmation back to it from setSize.
        PayloadTypeRegistry.serverboundPlay().register(SizePayload.TYPE, SizePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(FaceYawPayload.TYPE, FaceYawPayload.STREAM_CODEC);
        // S2C: canvases, open-paint command from /paint.
        PayloadTypeRegistry.clientboundPlay().register(CanvasPayload.TYPE, CanvasPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenPaintPayload.TYPE, OpenPaintPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(HidePayload.TYPE, HidePayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PosePayload.TYPE, PosePayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(GameHudPayload.TYPE, GameHudPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ScoreboardPayload.TYPE, ScoreboardPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RecoilPayload.TYPE, RecoilPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(AimPayload.TYPE, AimPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(DecoySkinPayload.TYPE, DecoySkinPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ClimbPayload.TYPE, ClimbPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SizePayload.TYPE, SizePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TransitionPayload.TYPE, TransitionPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenSetupPayload.TYPE, OpenSetupPayload.STREAM_CODEC);
        // Setup-screen traffic: OpenSetupPayload carries the menu to the client, and
        // ApplySetupPayload and MapActionPayload carry the host's edits back.
        PayloadTypeRegistry.serverboundPlay().register(ApplySetupPayload.TYPE, ApplySetupPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(MapActionPayload.TYPE, MapActionPayload.STREAM_CODEC);

        // 360 previews: start signal (S2C) and the chunked upload (C2S).
        PayloadTypeRegistry.clientboundPlay().register(CapturePreviewPayload.TYPE, CapturePreviewPayload.STREAM_CODEC);
        // A preview is uploaded as one PreviewUploadPayload per frame and fetched back as one
        // PreviewFramesPayload per frame.
        PayloadTypeRegistry.serverboundPlay().register(PreviewUploadPayload.TYPE, PreviewUploadPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(RequestPreviewPayload.TYPE, RequestPreviewPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PreviewFramesPayload.TYPE, PreviewFramesPayload.STREAM_CODEC);

        // /paint: open the canvas screen for the sender.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("paint").executes(ctx -> {
                    // getPlayerOrException makes the command fail when it runs from a source that
                    // is not a player, such as the console.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    // The payload holds no data; it only tells the client to open its paint
                    // screen.
                    ServerPlayNetworking.send(player, OpenPaintPayload.INSTANCE);
                    return 1;
                })));

        // /hide: toggle freezing in place (server-owned hide state).
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("hide").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    // The command has no client yaw to use, so the player's current body rotation
                    // becomes the frozen facing.
                    toggleHide(player, player.yBodyRot);
                    return 1;
                })));

        // /pose <t-pose|zombie|...|off>: apply a rig pose for everyone.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Each literal maps to one Poses constant. "off" maps to Poses.NONE, which setPose
            // treats as clearing the pose. No permission check is attached, so any player can use
            // these.
            var pose = Commands.literal("pose")
                    .then(Commands.literal("t-pose").executes(poseCmd(Poses.T_POSE)))
                    .then(Commands.literal("zombie").executes(poseCmd(Poses.ZOMBIE)))
                    .then(Commands.literal("wave").executes(poseCmd(Poses.WAVE)))
                    .then(Commands.literal("hands-up").executes(poseCmd(Poses.HANDS_UP)))
                    .then(Commands.literal("star").executes(poseCmd(Poses.STAR)))
                    .then(Commands.literal("lift").executes(poseCmd(Poses.LIFT)))
                    .then(Commands.literal("lie-flat").executes(poseCmd(Poses.LIE_FLAT)))
                    .then(Commands.literal("fetal").executes(poseCmd(Poses.FETAL)))
                    .then(Commands.literal("lounge").executes(poseCmd(Poses.LOUNGE)))
                    .then(Commands.literal("skull").executes(poseCmd(Poses.SKULL)))
                    .then(Commands.literal("rest").executes(poseCmd(Poses.REST)))
                    .then(Commands.literal("off").executes(poseCmd(Poses.NONE)));
            dispatcher.register(pose);
        });

        // C2S: player pressed "hide" — set their held position from their facing.
        ServerPlayNetworking.registerGlobalReceiver(HideTogglePayload.TYPE, (payload, ctx) ->
                toggleHide(ctx.player(), payload.yaw()));

        // C2S: face the given yaw (body, head and previous-tick values alike).
        ServerPlayNetworking.registerGlobalReceiver(FaceYawPayload.TYPE, (payload, ctx) -> {
            // The previous-tick fields are set to the same yaw so the turn happens in one step
            // with no interpolation. For example, turning from 0 to 90 shows no frame at 45.
            ServerPlayer player = ctx.player();
            float yaw = payload.yaw();
            player.setYRot(yaw);    player.yRotO = yaw;
            player.setYHeadRot(yaw);    player.yHeadRotO = yaw;
            player.setYBodyRot(yaw);    player.yBodyRotO = yaw;
        });

        // C2S: the player picked a rig pose — store it and relay to all.
        ServerPlayNetworking.registerGlobalReceiver(PoseRequestPayload.TYPE, (payload, ctx) ->
                setPose(ctx.player(), payload.pose()));

        // C2S: a seeker tried to whistle a hider.
        ServerPlayNetworking.registerGlobalReceiver(WhistlePayload.TYPE, (payload, ctx) ->
                GameManager.whistle(ctx.player()));

        // C2S: a hider spawns or removes a clone.
        ServerPlayNetworking.registerGlobalReceiver(CloneRequestPayload.TYPE, (payload, ctx) ->
                CloneManager.spawnClone(ctx.player()));
        // Clone spawning and removal are handed entirely to CloneManager and keyed to the
        // requesting player.
        ServerPlayNetworking.registerGlobalReceiver(RemoveClonePayload.TYPE, (payload, ctx) ->
                CloneManager.removeLastClone(ctx.player()));

        // C2S: pick a hider size.
        ServerPlayNetworking.registerGlobalReceiver(SizePayload.TYPE, (payload, ctx) ->
                setSize(ctx.player(), HiderSize.byId(payload.size())));

        // C2S: a player sent their canvas — store + relay to all others.
        ServerPlayNetworking.registerGlobalReceiver(CanvasPayload.TYPE, (payload, ctx) -> {
            // The pixel array is stored under the sender's UUID and the same array goes into the
            // relay. The sender is left out of the relay because its client already holds its own
            // canvas.
            ServerPlayer sender = ctx.player();
            int[] pixels = payload.pixels();
            ServerCanvasStore.put(sender.getUUID(), pixels);
            CanvasPayload relay = new CanvasPayload(sender.getUUID(), pixels);
            for (ServerPlayer other : sender.level().getServer().getPlayerList().getPlayers()) {
                if (other != sender) ServerPlayNetworking.send(other, relay);
            }
        });

        // C2S: erase own canvas — drop server-side and clear client cache.
        ServerPlayNetworking.registerGlobalReceiver(ClearCanvasPayload.TYPE, (payload, ctx) -> {
            // Erasing goes through clearCanvas, which also notifies the sender, so its client
            // cache is cleared too.
            ServerPlayer sender = ctx.player();
            clearCanvas(sender.level().getServer(), sender.getUUID());
        });

        // On join: resync canvases, reset gravity, and send hide and pose state.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The joiner's own stored canvas is skipped, and all other players' canvases are sent
            // so the newcomer sees them.
            ServerPlayer joining = handler.player;
            for (var entry : ServerCanvasStore.all().entrySet()) {
                if (!entry.getKey().equals(joining.getUUID())) {
                    ServerPlayNetworking.send(joining, new CanvasPayload(entry.getKey(), entry.getValue()));
                }
            }
            // The no-gravity flag is cleared on every join, whatever state the player was saved
            // with.
            joining.setNoGravity(false);
            // Resync currently-frozen hiders to the newcomer.
            for (java.util.UUID id : HideState.all()) {
                // HideState.all() yields only frozen players, so each resync message says
                // frozen=true, with that player's stored yaw.
                ServerPlayNetworking.send(joining, new HidePayload(id, true, HideState.yaw(id)));
            }
            // Resync active rig poses.
            for (var entry : PoseState.all().entrySet()) {
                // Active poses are sent as stored. A player with no entry gets nothing and stays
                // unposed on the newcomer's client.
                ServerPlayNetworking.send(joining, new PosePayload(entry.getKey(), entry.getValue()));
            }
        });
        // A player leaving can't leak hide state or clones.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // These four calls drop the leaving player's hide, pose, size and clone state from the
            // shared stores. No message about them is sent to the other players here.
            HideState.forceUnfreeze(handler.player);
            PoseState.remove(handler.player.getUUID());
            SizeState.remove(handler.player.getUUID());
            CloneManager.removeAll(handler.player.getUUID());
        });

        // C2S: the host applied the setup screen — save every value server-side.
        ServerPlayNetworking.registerGlobalReceiver(ApplySetupPayload.TYPE, (payload, ctx) -> {
            // Non-ops are refused before any value is written.
            ServerPlayer sender = ctx.player();
            if (deniedSetup(sender)) return;
            // Each number is clamped into its own range before it is stored. For example, rounds=0
            // is saved as 1 and rounds=999 as 50. whistleSpam is a boolean and is stored
            // unchanged.
            MapStore.setRounds(clampSetting(payload.rounds(), 1, 50));
            MapStore.setHideSeconds(clampSetting(payload.hideSeconds(), 5, 3600));
            MapStore.setSeekSeconds(clampSetting(payload.seekSeconds(), 5, 7200));
            MapStore.setSeekers(clampSetting(payload.seekers(), 1, 32));
            MapStore.setWhistleSeconds(clampSetting(payload.whistleSeconds(), 1, 600));
            MapStore.setWhistleSpam(payload.whistleSpam());
            MapStore.setRevealSeconds(clampSetting(payload.revealSeconds(), 0, 600));
            MapStore.setDashboardSeconds(clampSetting(payload.dashboardSeconds(), 1, 600));
            // The confirmation reads the values back from MapStore, so it shows what was actually
            // saved after clamping.
            sender.sendSystemMessage(Component.literal(String.format(
                    "\u00a7aSettings saved: \u00a7frounds=%d hidetime=%ds seektime=%ds "
                            + "seekers=%d whistle=%ds whistlespam=%s revealtime=%ds dashboard=%ds",
                    MapStore.getRounds(), MapStore.getHideSeconds(), MapStore.getSeekSeconds(),
                    MapStore.getSeekers(), MapStore.getWhistleSeconds(),
                    MapStore.isWhistleSpam() ? "on" : "off", MapStore.getRevealSeconds(),
                    MapStore.getDashboardSeconds())));
        });

        // C2S: a map-card button was pressed — act, then resend the menu.
        ServerPlayNetworking.registerGlobalReceiver(MapActionPayload.TYPE, (payload, ctx) -> {
            // The same op check as the setup screen applies here.
            ServerPlayer sender = ctx.player();
            if (deniedSetup(sender)) return;
            // The map is looked up once before the switch. Only TP and SET_SPAWN use it, and
            // either one does nothing if the id is unknown.
            GameMap map = MapStore.getMap(payload.mapId());
            switch (payload.action()) {
                case MapActionPayload.REMOVE -> {
                    // The stored preview is dropped only when removeMap reports that a map was
                    // removed. The true argument shows the message in the action bar, not in chat.
                    if (MapStore.removeMap(payload.mapId())) {
                        PreviewStore.remove(payload.mapId());
                        sender.sendSystemMessage(Component.literal(
                                "§aRemoved map §f#" + payload.mapId() + "§a."), true);
                    }
                }
                case MapActionPayload.TP -> {
                    if (map != null) {
                        map.spawn().apply(sender);
                        sender.sendSystemMessage(Component.literal(
                                "§aTeleported to §f" + map.name() + "§a."), true);
                    }
                    // Returning here skips the menu resend at the end of the handler.
                    return;                       // no menu reopen needed
                }
                case MapActionPayload.SET_SPAWN -> {
                    if (map != null) {
                        // The replacement map keeps the id and name and takes only the sender's
                        // current location as its new spawn.
                        MapStore.putMap(new GameMap(map.id(), map.name(), Location.of(sender)));
                        sender.sendSystemMessage(Component.literal(
                                "§aMap §f" + map.name() + " §aspawn moved to your position."), true);
                    }
                }
                case MapActionPayload.ADD_HERE -> {
                    // The new id is one past the largest existing id and never below 1. For
                    // example, with maps 1 and 4 the new id is 5, and with no maps it is 1.
                    int id = 1;
                    for (GameMap m2 : MapStore.allMaps()) id = Math.max(id, m2.id() + 1);
                    MapStore.putMap(new GameMap(id, "Map " + id, Location.of(sender)));
                    sender.sendSystemMessage(Component.literal(
                            "§aAdded map §f#" + id + " §ahere — rename with §f/setup game "
                                    + id + " <name>§a."), true);
                }
                // The lobby is simply overwritten with the sender's position.
                case MapActionPayload.SET_LOBBY -> {
                    MapStore.setLobby(Location.of(sender));
                    sender.sendSystemMessage(Component.literal("§aLobby set to your position."), true);
                }
                // Unknown action codes return without resending the menu.
                default -> { return; }
            }
            // Reached after REMOVE, SET_SPAWN, ADD_HERE and SET_LOBBY, even when one of them
            // changed nothing. The host then gets a fresh menu reflecting the current store.
            ServerPlayNetworking.send(sender, OpenSetupPayload.current());
        });

        // C2S: one chunk of a map's 360 preview. Frames are buffered as they
        // arrive (any order) and committed as a unit once all frameCount have landed.
        ServerPlayNetworking.registerGlobalReceiver(PreviewUploadPayload.TYPE, (payload, ctx) -> {
            // Uploads are accepted only from ops.
            ServerPlayer sender = ctx.player();
            if (deniedSetup(sender)) return;
            int w = payload.width(), h = payload.height();
            int count = payload.frameCount();
            // The chunk is dropped without a reply if its size, frame index, count or byte length
            // falls outside the PreviewStore limits, or if the map does not exist.
            if (w <= 0 || h <= 0 || w > PreviewStore.MAX_DIM || h > PreviewStore.MAX_DIM
                    || count <= 0 || count > PreviewStore.MAX_FRAMES
                    || payload.frame() < 0 || payload.frame() >= count
                    || payload.jpeg().length == 0 || payload.jpeg().length > PreviewStore.MAX_FRAME_BYTES
                    || MapStore.getMap(payload.mapId()) == null) return;
            // Pending uploads are keyed by map id alone, not by sender. A chunk whose width,
            // height or frame count differs from the pending one discards the partial upload and
            // starts over.
            PendingPreview pending = pendingPreviews.get(payload.mapId());
            if (pending == null || pending.width != w || pending.height != h
                    || pending.frames.length != count) {
                pending = new PendingPreview(w, h, count);
                pendingPreviews.put(payload.mapId(), pending);
            }
            // received grows only when a slot was empty, so a repeated frame replaces its bytes
            // without being counted twice. For example, with count 3 and frames arriving 0, 2, 2,
            // 1, received goes 1, 2, 2, 3, and the upload commits on frame 1.
            if (pending.frames[payload.frame()] == null) pending.received++;
            pending.frames[payload.frame()] = payload.jpeg();
            // The pending entry is removed only here, when the upload completes, and then the
            // frames are handed to PreviewStore together.
            if (pending.received == count) {
                pendingPreviews.remove(payload.mapId());
                PreviewStore.put(payload.mapId(), w, h, pending.frames);
                GameMap map = MapStore.getMap(payload.mapId());
                sender.sendSystemMessage(Component.literal(
                        "§a360° preview saved for §f" + map.name() + " §7(" + count + " frames)§a."));
            }
        });

        // C2S: the client asks for a map's stored preview frames; each frame is
        // sent back as its own packet.
        ServerPlayNetworking.registerGlobalReceiver(RequestPreviewPayload.TYPE, (payload, ctx) -> {
            // Reading previews is also limited to ops.
            ServerPlayer sender = ctx.player();
            if (deniedSetup(sender)) return;
            PreviewStore.Preview preview = PreviewStore.get(payload.mapId());
            // If the map has no stored preview, the handler returns without sending anything.
            if (preview == null) return;
            // Each packet carries the map id, revision, frame index, frame count and size, so the
            // client can put the frames back together from separate packets.
            for (int i = 0; i < preview.frameCount(); i++) {
                ServerPlayNetworking.send(sender, new PreviewFramesPayload(payload.mapId(),
                        preview.revision(), i, preview.frameCount(), preview.width(),
                        preview.height(), preview.frames()[i]));
            }
        });

        // C2S: a player fired. Forward to the gun if one is held in the main hand.
        ServerPlayNetworking.registerGlobalReceiver(ShootPayload.TYPE, (payload, ctx) -> {
            // Only a gun in the main hand reacts. A gun held in the off hand ignores the packet.
            ServerPlayer player = ctx.player();
            ItemStack stack = player.getMainHandItem();
            Item item = stack.getItem();
            if (item instanceof GunItem gun) {
                // payload.shift() is passed to the gun unchanged.
                gun.onAttack(player.level(), player,
                        InteractionHand.MAIN_HAND, stack, payload.shift());
            }
        });
    }

    /**
     * Returns value limited to [min, max]. For example, clampSetting(9000, 5, 7200) gives 7200. If
     * min were greater than max the result would be min, but every call here passes min < max.
     */
    private static int clampSetting(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Only the host (op) may change match settings; everyone else is told no. */
    public static boolean deniedSetup(ServerPlayer player) {
        // Returns false for players with gamemaster permission. Anyone else gets an action-bar
        // refusal and true, and every caller then returns early.
        if (player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            return false;
        }
        player.sendSystemMessage(Component.literal(
                "§cOnly the host (op) can change the game settings."), true);
        return true;
    }

    /** One in-flight 360 preview assembly, keyed by map id in {@link #pendingPreviews}. */
    private static final class PendingPreview {
        /**
         * frames has one slot per expected frame. A null slot means that frame has not arrived
         * yet, and received counts the slots that are filled.
         */
        final int width, height;
        final byte[][] frames;
        int received;

        /**
         * All slots start null, and received starts at 0.
         */
        PendingPreview(int width, int height, int frameCount) {
            this.width = width;
            this.height = height;
            this.frames = new byte[frameCount][];
        }
    }

    /** In-flight preview uploads, keyed by map id. */
    private static final Map<Integer, PendingPreview> pendingPreviews = new HashMap<>();

    /** {@code /pose <mode>} — rig poses, applied by every client. */
    private static Command<CommandSourceStack> poseCmd(int pose) {
        // Each call builds a separate command that remembers its pose id. It always reports
        // success (1) unless getPlayerOrException fails.
        return ctx -> {
            setPose(ctx.getSource().getPlayerOrException(), pose);
            return 1;
        };
    }

    /** Store the pose, refresh the player's dimensions, and broadcast it. */
    private static void setPose(ServerPlayer player, int pose) {
        // Any id outside [0, Poses.COUNT) is treated as Poses.NONE, so a request for -1 or for
        // COUNT clears the pose and reports "Pose cleared."
        if (pose < 0 || pose >= Poses.COUNT) pose = Poses.NONE;
        PoseState.set(player.getUUID(), pose);
        // The player's dimensions are recomputed right after the new pose is stored.
        player.refreshDimensions();
        PosePayload payload = new PosePayload(player.getUUID(), pose);
        // The broadcast includes the posing player, so its own client also gets the stored value.
        for (ServerPlayer other : player.level().getServer().getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(other, payload);
        }
        player.sendSystemMessage(Component.literal(pose == Poses.NONE
                ? "§7Pose cleared." : "§aPose set."), true);
    }

    /** Drop a player's canvas server-side and wipe it on every client. */
    public static void clearCanvas(MinecraftServer server, UUID owner) {
        // The owner is included in the broadcast, so its own client drops its copy too.
        ServerCanvasStore.remove(owner);
        ClearCanvasPayload clear = new ClearCanvasPayload(owner);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(p, clear);
        }
    }

    /** The match-start transition; currently a no-op. */
    public static void transition(ServerPlayer player) {
    }

    /**
     * The size is stored, then confirmed only to that player, with size.ordinal() as the value on
     * the wire.
     */
    public static void setSize(ServerPlayer player, HiderSize size) {
        SizeState.set(player.getUUID(), size);
        ServerPlayNetworking.send(player, new SizePayload(size.ordinal()));
        player.sendSystemMessage(Component.literal("§aSize set: §f" + size.label()), true);
    }

    /** Server-side only: clear hide without a chat message. */
    public static void unhide(ServerPlayer player) {
        // A player who is not frozen is left alone, so nothing is broadcast for them.
        if (!HideState.isFrozen(player.getUUID())) return;
        HideState.forceUnfreeze(player);
        broadcastHide(player, false);
    }

    /**
     * Unlike unhide, this flips the state either way and tells the player the result in the action
     * bar.
     */
    private static void toggleHide(ServerPlayer player, float yaw) {
        // HideState.toggle returns the new state, and that value decides both the broadcast and
        // the message.
        boolean frozen = HideState.toggle(player, yaw);
        broadcastHide(player, frozen);
        player.sendSystemMessage(Component.literal(frozen
                ? "§aHidden — you're frozen in place. Hide again to move." : "§7You can move again."), true);
    }

    /**
     * Every online player, the hider included, is sent the new state. The yaw is read back from
     * HideState after the change, not taken from the caller.
     */
    private static void broadcastHide(ServerPlayer player, boolean frozen) {
        HidePayload payload = new HidePayload(player.getUUID(), frozen, HideState.yaw(player.getUUID()));
        for (ServerPlayer other : player.level().getServer().getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(other, payload);
        }
    }
}
