/*
 * Turns presses of the nine key mappings declared here into client actions once per client tick:
 * it opens the paint and emote screens, sends hide, whistle and clone payloads to the server,
 * toggles local nametag visibility, and drives the FreeCam fly and follow cameras. Each key's
 * queued clicks are drained in a fixed order within one tick, and the freecam checks and seeker
 * rules run between the freecam and nametag keys. Membership in the team named "bc_seekers" blocks
 * both camera modes and forces first person. The sneak state kept in prevSneakDown carries from
 * one tick to the next so that sneaking stops a follow camera only on a fresh press.
 */
package net.dalriza.blockachameleon.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.net.CloneRequestPayload;
import net.dalriza.blockachameleon.net.HideTogglePayload;
import net.dalriza.blockachameleon.net.RemoveClonePayload;
import net.dalriza.blockachameleon.net.WhistlePayload;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Rebindable controls, all in the mod's own key category:
 * <ul>
 *   <li><b>Paint menu (B)</b> — the paint doll screen.</li>
 *   <li><b>Hide / unhide (H)</b></li>
 *   <li><b>Emotes (V)</b> — gesture wheel.</li>
 *   <li><b>Whistle (G)</b></li>
 *   <li><b>Clone (C)</b> / <b>Remove clone (X)</b></li>
 *   <li><b>Nametags (N)</b> — toggles nametag visibility.</li>
 *   <li><b>Spectate POV (O)</b> — cycle through players to watch.</li>
 *   <li><b>Freecam (F4)</b> — fly camera.</li>
 * </ul>
 */
public final class ModKeys {
    private ModKeys() {}

    /**
     * Shared by all nine mappings so they are grouped together in the controls screen; it is
     * registered when the class loads, under the mod id path "main".
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(BlockaChameleon.id("main"));

    public static final KeyMapping OPEN_PAINT = new KeyMapping(
            "key.blockachameleon.paint",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_B,
            CATEGORY);
    public static final KeyMapping TOGGLE_HIDE = new KeyMapping(
            "key.blockachameleon.hide",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_H,
            CATEGORY);
    public static final KeyMapping EMOTE_WHEEL = new KeyMapping(
            "key.blockachameleon.emote",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_V,
            CATEGORY);
    public static final KeyMapping WHISTLE = new KeyMapping(
            "key.blockachameleon.whistle",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_G,
            CATEGORY);
    public static final KeyMapping CLONE = new KeyMapping(
            "key.blockachameleon.clone",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_C,
            CATEGORY);
    public static final KeyMapping REMOVE_CLONE = new KeyMapping(
            "key.blockachameleon.remove_clone",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_X,
            CATEGORY);
    public static final KeyMapping TOGGLE_NAMETAGS = new KeyMapping(
            "key.blockachameleon.nametags",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_N,
            CATEGORY);
    public static final KeyMapping POV_FOLLOW = new KeyMapping(
            "key.blockachameleon.pov",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_O,
            CATEGORY);
    public static final KeyMapping FREECAM = new KeyMapping(
            "key.blockachameleon.freecam",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_F4,
            CATEGORY);

    /**
     * Handles keys at the end of each client tick. Each consumeClick call decrements the pending
     * click count, so a second registration of this handler would find nothing left to act on.
     */
    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(ModKeys::tick);
    }

    /**
     * Each while loop drains every click queued since the previous tick, so two quick presses of
     * hide in one tick send two toggle payloads. A press made while there is no player is still
     * consumed and is dropped, not kept for later.
     */
    private static void tick(Minecraft mc) {
        while (OPEN_PAINT.consumeClick()) {
            // The press is ignored while any screen is open, so the paint screen never replaces
            // another screen.
            if (mc.screen == null && mc.player != null) {
                FreeCam.stopFly(); // leave freecam before painting
                mc.setScreen(new PaintDollScreen());
            }
        }
        while (TOGGLE_HIDE.consumeClick()) {
            if (mc.player != null) {
                // The body yaw is sent along with the toggle.
                ClientPlayNetworking.send(
                        new HideTogglePayload(mc.player.yBodyRot));
            }
        }
        while (EMOTE_WHEEL.consumeClick()) {
            if (mc.screen == null && mc.player != null) {
                mc.setScreen(new EmoteWheelScreen());
            }
        }
        while (WHISTLE.consumeClick()) {
            if (mc.player != null) {
                ClientPlayNetworking.send(
                        WhistlePayload.INSTANCE);
            }
        }
        while (CLONE.consumeClick()) {
            if (mc.player != null) {
                ClientPlayNetworking.send(
                        CloneRequestPayload.INSTANCE);
            }
        }
        while (REMOVE_CLONE.consumeClick()) {
            if (mc.player != null) {
                ClientPlayNetworking.send(
                        RemoveClonePayload.INSTANCE);
            }
        }

        // --- Freecam (F4) — seekers disabled ---
        while (FREECAM.consumeClick()) {
            if (mc.player == null) continue;
            // The checks run in this order so that a player already flying can always turn freecam
            // off, even one now on the seekers team. A running follow is converted before the
            // generic isActive check, because otherwise it would fall into the "close the other
            // camera" branch.
            if (FreeCam.isFlying()) {
                FreeCam.stopFly();
                overlay(mc, "§7Freecam off");
            } else if (isLocalSeeker(mc)) {
                overlay(mc, "§cSeekers can't use freecam.");
            } else if (FreeCam.isFollowing()) {
                // Convert a running spectate-POV into fly-cam.
                FreeCam.flyFromFollow();
                overlay(mc, "§bFree camera §7(F4 to exit · WASD+jump/sneak · sprint = faster)");
            } else if (FreeCam.isActive()) {
                overlay(mc, "§7Close the other camera first.");
            } else {
                FreeCam.startFly();
                overlay(mc, "§bFreecam on §7(F4 to exit · WASD+jump/sneak · sprint = faster)");
            }
        }

        // Advance the fly camera each tick.
        FreeCam.flyTick();
        // Seekers may not keep a follow or fly camera.
        if (FreeCam.isFollowing() && isLocalSeeker(mc)) FreeCam.stopFollow();
        // These checks run every tick whether or not a key was pressed, so a player moved onto the
        // seekers team while using a camera loses it on the next tick.
        if (FreeCam.isFlying() && isLocalSeeker(mc)) FreeCam.stopFly();
        // Keep seekers in first person while no screen or custom camera is active.
        if (isLocalSeeker(mc) && mc.screen == null && !FreeCam.isActive()
                && mc.options.getCameraType() != CameraType.FIRST_PERSON) {
            // For example, a seeker who presses F5 with no screen open is put back into first
            // person on the next tick.
            mc.options.setCameraType(CameraType.FIRST_PERSON);
        }

        while (TOGGLE_NAMETAGS.consumeClick()) {
            if (mc.player != null) {
                // toggle returns the new state, where true means nametags are now hidden.
                boolean hidden = ClientNametags.toggle();
                overlay(mc, hidden ? "§7Nametags §cOFF" : "§7Nametags §aON");
            }
        }
        while (POV_FOLLOW.consumeClick()) {
            if (mc.player == null) continue;
            // For a seeker the POV key can only end a follow that is already running and never
            // starts a new one.
            if (isLocalSeeker(mc)) {
                if (FreeCam.isFollowing()) {
                    FreeCam.stopFollow();
                    overlay(mc, "§7Returned to your own view");
                } else {
                    overlay(mc, "§cSeekers can't use spectate POV.");
                }
            } else if (FreeCam.isFlying()) {
                overlay(mc, "§7Exit freecam (F4) first.");
            } else {
                // Returns the entity now being watched, or null when cycling has come back to the
                // player's own view.
                Entity e = FreeCam.cycleFollow();
                overlay(mc, e != null
                        ? "§bWatching §f" + e.getName().getString() + " §7(POV to switch · sneak to stop)"
                        : "§7Returned to your own view");
            }
        }
        // Sneak (press) exits POV back to your own view.
        boolean sneakDown = mc.options.keyShift.isDown();
        // Reacts only on the tick when sneak changes from up to down. If sneak is already held
        // when the follow starts, the follow keeps running until sneak is released and pressed
        // again.
        if (FreeCam.isFollowing() && sneakDown && !prevSneakDown) {
            FreeCam.stopFollow();
            overlay(mc, "§7Stopped watching");
        }
        prevSneakDown = sneakDown;

    }

    /**
     * Static so that it survives between ticks. It starts false, so a sneak already held on the
     * first tick counts as a press.
     */
    private static boolean prevSneakDown;

    /** Shows a message in the action bar overlay. */
    private static void overlay(Minecraft mc, String message) {
        // Replaces any action-bar message that is currently shown.
        mc.gui.setOverlayMessage(Component.literal(message), false);
    }

    /** True if the local player is on the seekers team. */
    private static boolean isLocalSeeker(Minecraft mc) {
        if (mc.player == null) return false;
        PlayerTeam team = mc.player.getTeam();
        // A player with no team is not a seeker. The name is compared exactly and
        // case-sensitively.
        return team != null && "bc_seekers".equals(team.getName());
    }
}
