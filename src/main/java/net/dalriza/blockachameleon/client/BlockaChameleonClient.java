package net.dalriza.blockachameleon.client;

import net.dalriza.blockachameleon.block.ModBlocks;
import net.dalriza.blockachameleon.camo.HiderSize;
import net.dalriza.blockachameleon.camo.PoseState;
import net.dalriza.blockachameleon.client.render.BulletEntityRenderer;
import net.dalriza.blockachameleon.client.render.DecoyRenderer;
import net.dalriza.blockachameleon.client.render.MannequinRenderer;
import net.dalriza.blockachameleon.client.render.PhaseMarkerRenderer;
import net.dalriza.blockachameleon.client.render.SeekerAuraRenderer;
import net.dalriza.blockachameleon.entity.ModEntities;
import net.dalriza.blockachameleon.game.WorldTemplate;
import net.dalriza.blockachameleon.item.GunItem;
import net.dalriza.blockachameleon.net.AimPayload;
import net.dalriza.blockachameleon.net.CanvasPayload;
import net.dalriza.blockachameleon.net.CapturePreviewPayload;
import net.dalriza.blockachameleon.net.ClearCanvasPayload;
import net.dalriza.blockachameleon.net.ClimbPayload;
import net.dalriza.blockachameleon.net.DecoySkinPayload;
import net.dalriza.blockachameleon.net.GameHudPayload;
import net.dalriza.blockachameleon.net.HidePayload;
import net.dalriza.blockachameleon.net.OpenPaintPayload;
import net.dalriza.blockachameleon.net.OpenSetupPayload;
import net.dalriza.blockachameleon.net.PosePayload;
import net.dalriza.blockachameleon.net.PreviewFramesPayload;
import net.dalriza.blockachameleon.net.RecoilPayload;
import net.dalriza.blockachameleon.net.ScoreboardPayload;
import net.dalriza.blockachameleon.net.ShootPayload;
import net.dalriza.blockachameleon.net.SizePayload;
import net.dalriza.blockachameleon.net.TransitionPayload;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side initializer: registers the custom-payload receivers, HUDs, key bindings,
 * renderers and per-tick client handlers.
 */
public class BlockaChameleonClient implements ClientModInitializer {

    /**
     * Each receiver below hands its work to ctx.client().execute, so screens and client stores are
     * updated from the client's task queue. The preview-capture receiver calls
     * PreviewCapture.request directly instead.
     */
    @Override
    public void onInitializeClient() {
        // S2C: open the paint UI.
        ClientPlayNetworking.registerGlobalReceiver(OpenPaintPayload.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> ctx.client().setScreen(new PaintDollScreen())));

        // S2C: open the game-setup screen (or refresh it if already open).
        ClientPlayNetworking.registerGlobalReceiver(OpenSetupPayload.TYPE, (payload, ctx) ->
                ctx.client().execute(() -> {
                    // An open setup screen is updated in place rather than replaced, so a resend
                    // refreshes the current screen instead of building a new one.
                    if (ctx.client().screen instanceof SetupScreen open) {
                        open.updateFrom(payload);
                    } else {
                        ctx.client().setScreen(new SetupScreen(payload));
                    }
                }));

        // S2C: request a preview capture for the given map.
        ClientPlayNetworking.registerGlobalReceiver(CapturePreviewPayload.TYPE,
                (payload, ctx) -> PreviewCapture.request(payload.mapId()));

        // S2C: preview frames for a map — hand them to the preview cache.
        ClientPlayNetworking.registerGlobalReceiver(PreviewFramesPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientPreviewCache.accept(payload)));

        // S2C: canvas pixels — cache each under its owner's uuid.
        ClientPlayNetworking.registerGlobalReceiver(CanvasPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        ClientCanvasStore.putRemote(payload.owner(), payload.pixels())));

        // S2C: a canvas was cleared — forget the owner's canvas.
        ClientPlayNetworking.registerGlobalReceiver(ClearCanvasPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientCanvasStore.remove(payload.owner())));

        // S2C: a decoy's skin. present=false means the decoy has no skin any more, so its entry is
        // dropped and the pixels are ignored.
        ClientPlayNetworking.registerGlobalReceiver(DecoySkinPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> {
                    if (payload.present()) DecoySkinStore.put(payload.decoyId(), payload.pixels());
                    else DecoySkinStore.remove(payload.decoyId());
                }));
        // S2C: play the transition overlay; nothing in the payload is read here.
        ClientPlayNetworking.registerGlobalReceiver(TransitionPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(TransitionOverlay::trigger));
        // Drop client-side session state on disconnect.
        ClientPlayConnectionEvents.DISCONNECT
                .register((handler, client) -> client.execute(() -> {
                    // Decoy skins, climbing and the overlay belong to one connection. Left alone,
                    // they would carry into the next server or world.
                    DecoySkinStore.clear();
                    ClimbController.setEnabled(false);
                    TransitionOverlay.reset();
                }));

        // S2C: the server froze/unfroze someone. Drive the client-only render-state cache from it.
        ClientPlayNetworking.registerGlobalReceiver(HidePayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        ClientHideState.set(payload.player(), payload.frozen(), payload.yaw())));

        // S2C: someone's pose changed. Update both pose caches and refresh that player's
        // dimensions so the hitbox matches the new pose.
        ClientPlayNetworking.registerGlobalReceiver(PosePayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> {
                    // Both caches are written before refreshDimensions, so the recomputed hitbox
                    // reads the new pose.
                    ClientPoseState.set(payload.player(), payload.pose());
                    PoseState.set(payload.player(), payload.pose());
                    // There is no level outside a world, and the posed player may not be loaded on
                    // this client. Either way, only the caches are updated.
                    if (ctx.client().level != null) {
                        Player posed = ctx.client().level.getPlayerByUUID(payload.player());
                        if (posed != null) posed.refreshDimensions();
                    }
                }));

        // S2C: the live match state (phase, clock, surviving hiders, seekers) drives the HUD readout.
        ClientPlayNetworking.registerGlobalReceiver(GameHudPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        ClientGameHud.set(payload.phase(), payload.seconds(), payload.hidersLeft(), payload.seekers())));

        // S2C: scoreboard entries.
        ClientPlayNetworking.registerGlobalReceiver(ScoreboardPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() -> ClientScoreboard.set(payload.entries())));

        // S2C: a gun fired — kick this client's first-person recoil spring.
        ClientPlayNetworking.registerGlobalReceiver(RecoilPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(GunRecoil::trigger));

        // S2C: arm/disarm first-person gun aim (ADS) — a client-only flag.
        ClientPlayNetworking.registerGlobalReceiver(AimPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        GunAimState.setAiming(payload.aiming())));

        // S2C: enable or disable climbing for this client.
        ClientPlayNetworking.registerGlobalReceiver(ClimbPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        ClimbController.setEnabled(payload.enabled())));

        // S2C: the server told this client its hider size.
        ClientPlayNetworking.registerGlobalReceiver(SizePayload.TYPE,
                (payload, ctx) -> ctx.client().execute(() ->
                        ClientSizeState.set(HiderSize.byId(payload.size()))));

        LivePaint.register();
        PaintHud.register();
        GameHud.register();
        ScoreboardHud.register();
        ControlsHud.register();
        TransitionOverlay.register();

        PreviewCapture.register();
        WorldTemplate.extractSinglePlayerWorld();

        ModKeys.register();

        // Entity renderers: the gun's projectile and decoys.
        EntityRendererRegistry
                .register(ModEntities.BULLET,
                        BulletEntityRenderer::new);
        EntityRendererRegistry
                .register(ModEntities.DECOY,
                        DecoyRenderer::new);

        // Block entity renderers: mannequin, seeker aura, phase marker.
        BlockEntityRenderers.register(
                ModBlocks.MANNEQUIN_BE,
                MannequinRenderer::new);
        BlockEntityRenderers.register(
                ModBlocks.SEEKER_BE,
                SeekerAuraRenderer::new);
        BlockEntityRenderers.register(
                ModBlocks.PHASE_BE,
                PhaseMarkerRenderer::new);

        // Advance the first-person gun recoil spring once per client tick.
        ClientTickEvents.END_CLIENT_TICK
                .register(client -> GunRecoil.tick());
        // Advance the gun aim state once per client tick.
        ClientTickEvents.END_CLIENT_TICK
                .register(client -> GunAimState.tick());
        // Advance climbing once per client tick; it is switched off by ClimbPayload or on
        // disconnect.
        ClientTickEvents.END_CLIENT_TICK
                .register(ClimbController::tick);

        // Attacking with the gun in the main hand fires it; sneaking is sent along with the shot.
        // Runs before the game's own key handling, which would take the click as a plain attack.
        ClientTickEvents.START_CLIENT_TICK
                .register(mc -> {
                    // Nothing to shoot with outside a world.
                    if (mc.player == null || mc.level == null) return;
                    // The held item is checked first, so clicks made with anything else stay with
                    // the game. consumeClick takes one queued click, so at most one shot is sent
                    // per tick.
                    if (mc.player.getMainHandItem().getItem() instanceof GunItem && mc.options.keyAttack.consumeClick()) {
                        ItemStack held = mc.player.getMainHandItem();
                        if (held.getItem() instanceof GunItem) {
                            // The shot payload carries only whether sneak was held.
                            ClientPlayNetworking
                                    .send(new ShootPayload(mc.player.isShiftKeyDown()));
                        }
                    }
                });

    }
}
