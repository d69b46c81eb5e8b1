package net.dalriza.blockachameleon.client;

import net.dalriza.blockachameleon.camo.PoseState;
import net.dalriza.blockachameleon.camo.Poses;
import net.dalriza.blockachameleon.net.PoseRequestPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The hold-to-open emote wheel: a 12-slice pie of poses. Hovering a slice tracks the cursor
 * direction; releasing the wheel key - or clicking - applies the hovered pose.
 */
public class EmoteWheelScreen extends Screen {

    /** One slice: a display label and the pose id it applies (0 = clear). */
    private record Slice(String label, int pose) {}

    /**
     * Array order sets position: index 0 is at the top, and later entries run clockwise every 30
     * degrees.
     */
    private static final Slice[] SLICES = {
            new Slice("Hands Up", Poses.HANDS_UP), new Slice("Star", Poses.STAR), new Slice("Lift", Poses.LIFT),
            new Slice("Lie Flat", Poses.LIE_FLAT), new Slice("Fetal", Poses.FETAL), new Slice("Lounge", Poses.LOUNGE),
            new Slice("Skull", Poses.SKULL), new Slice("Rest", Poses.REST),
            new Slice("T-Pose", Poses.T_POSE), new Slice("Zombie", Poses.ZOMBIE), new Slice("Wave", Poses.WAVE),
            new Slice("Clear", Poses.NONE),
    };

    /** The pie's centre is a dead zone: within it, nothing is hovered. */
    private static final double DEAD_ZONE = 24.0;
    private static final int RADIUS = 92;

    /** The hovered slice, or {@code -1}. */
    private int hovered = -1;

    public EmoteWheelScreen() {
        super(Component.literal("Emote Wheel"));
    }

    @Override public boolean isPauseScreen() { return false; }

    // Light translucent dimmer so the world stays visible behind the wheel.
    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // 0x66 alpha keeps the world visible behind the wheel.
        g.fill(0, 0, this.width, this.height, 0x66000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        super.extractRenderState(g, mouseX, mouseY, partial);
        int cx = this.width / 2;
        int cy = this.height / 2;
        // Recomputed every frame; key release applies whatever the last rendered frame recorded.
        this.hovered = sliceAt(mouseX, mouseY, cx, cy);

        for (int i = 0; i < SLICES.length; i++) {
            // Screen y grows downward, so -90 degrees is up and increasing angles run clockwise.
            double ang = Math.toRadians(-90.0 + i * (360.0 / SLICES.length));
            int lx = cx + (int) (Math.cos(ang) * RADIUS);
            int ly = cy + (int) (Math.sin(ang) * RADIUS);
            boolean on = i == this.hovered;
            // Highlight box behind the hovered label, sized to the text.
            String label = SLICES[i].label();
            if (on) {
                int tw = this.font.width(label);
                g.fill(lx - tw / 2 - 4, ly - 8, lx + tw / 2 + 4, ly + 9, 0xC0218B22);
            }
            g.centeredText(this.font, label, lx, ly - 4, on ? 0xFFFFFFFF : 0xFFB0B0B0);
        }

        // Centre readout: the hovered emote, or a prompt to release.
        String hint = this.hovered >= 0 ? SLICES[this.hovered].label() : "Release to emote";
        g.centeredText(this.font, hint, cx, cy - 4, 0xFF55FFFF);
    }

    /** The slice index under an absolute screen point, or {@code -1} inside the dead zone. */
    private int sliceAt(int mx, int my, int cx, int cy) {
        double dx = mx - cx;
        double dy = my - cy;
        if (Math.sqrt(dx * dx + dy * dy) < DEAD_ZONE) return -1;
        // atan2 is -180..180 with 0 at "east"; shift so 0 is straight up (slice 0 sits at "up").
        double a = Math.toDegrees(Math.atan2(dy, dx)) + 90.0;
        if (a < 0) a += 360.0;
        // Rounding centres each 30-degree slice on its label. Cursor due right gives a=90, so
        // slice 3. At a=350, 11.67 rounds to 12, which wraps to slice 0.
        return (int) Math.round(a / (360.0 / SLICES.length)) % SLICES.length;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Uses the click position, not the hovered field. A click in the dead zone applies nothing
        // but still closes.
        apply(sliceAt((int) event.x(), (int) event.y(), this.width / 2, this.height / 2));
        return true;
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        // Releasing the wheel key applies the hovered slice and closes.
        if (ModKeys.EMOTE_WHEEL.matches(event)) {
            apply(this.hovered);
            return true;
        }
        return super.keyReleased(event);
    }

    private void apply(int slice) {
        if (slice >= 0) {
            int pose = SLICES[slice].pose();
            // Ask the server to apply and broadcast it.
            ClientPlayNetworking.send(new PoseRequestPayload(pose));
            // Apply locally right away so the pose and hitbox update without waiting for the server.
            LocalPlayer p = this.minecraft.player;
            if (p != null) {
                ClientPoseState.set(p.getUUID(), pose);
                // Both stores are set before refreshDimensions, so the hitbox is recomputed from
                // the new pose.
                PoseState.set(p.getUUID(), pose);
                p.refreshDimensions();
            }
        }
        // Runs even when nothing was chosen, so releasing or clicking always closes the wheel.
        this.onClose();
    }
}
