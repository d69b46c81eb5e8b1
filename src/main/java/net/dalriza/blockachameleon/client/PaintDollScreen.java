package net.dalriza.blockachameleon.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.camo.HiderSize;
import net.dalriza.blockachameleon.net.CanvasPayload;
import net.dalriza.blockachameleon.net.ClearCanvasPayload;
import net.dalriza.blockachameleon.net.FaceYawPayload;
import net.dalriza.blockachameleon.net.SizePayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.Lightmap;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;

/**
 * The paint screen: drag over your own player in the world to paint its skin. Middle-drag orbits the
 * camera, the mouse wheel zooms and right-click eyedrops a colour.
 *
 * <p>Left panel: body-part toggles, brush size/shape, pixel mode, fill, bucket and drone size. Right
 * panel: a colour wheel (hue ring + saturation/brightness square), a preview bar, R/G/B/S/L sliders
 * and a palette. Edits are sent to the server as a full canvas.
 */
public class PaintDollScreen extends Screen {

    // Brush palette (rows of nine).
    private static final int[] PALETTE = {
        0xFFFFFFFF, 0xFFC0C0C0, 0xFF808080, 0xFF404040, 0xFF000000, 0xFF6BBF59, 0xFF3C8C2F, 0xFF1E5C14,
        0xFF8B5A2B, 0xFF5A3A1A, 0xFF7FB2E5, 0xFF2E6FB0, 0xFFE5C84F, 0xFFE57F2E, 0xFFB02E2E, 0xFF9B59B6,
        0xFFE58FB0, 0xFF2EB0A0
    };
    private static final int PAL_COLS = 9;
    private static final int PAL_SW = 13;

    private static final int SLIDER_COUNT = 5; // R, G, B, S, L

    /** Bucket fill is off, or on in face/part mode. */
    private enum Bucket { OFF, FACE, PART }

    // Body parts the painter can toggle (0 head, 1 body, 2 rarm, 3 larm, 4 rleg, 5 lleg).
    private static final int SLOTS = 6;
    private static final String[] PART_NAMES = {"Head", "Body", "R-Arm", "L-Arm", "R-Leg", "L-Leg"};

    /** True while the paint screen is open. */
    public static volatile boolean OPEN;
    /** Parts to render as invisible on your own player while painting (idx: 0 head .. 5 lleg), or
     *  null when the screen is closed. */
    public static volatile boolean[] HIDDEN_PARTS;

    private final ClientCanvas canvas;

    private int brush;              // current opaque brush colour
    private int brushR, brushG, brushB; // brush channels as ints, kept in sync by commit
    // HSV (h 0..360, s/v 0..1) — the colour is edited here and derived into brushR/G/B via applyHsv,
    // so dragging the wheel never snaps saturation/brightness by round-tripping through 8-bit RGB.
    private double hue, sat = 1.0, val = 1.0;
    private int activeSlider = -1;  // RGB/HSV slider being dragged
    private int activeColor = -1;   // colour wheel drag: 0 = hue ring, 1 = sat/brightness square
    private int brushRadius;
    private boolean brushRound, chunky;

    // Flood-fill ("bucket") mode — see {@link Bucket} / {@link #bucketFill}.
    private Bucket bucket = Bucket.OFF;

    // Per-part visibility (idx: 0 head, 1 body, 2 rarm, 3 larm, 4 rleg, 5 lleg).
    private final boolean[] partEnabled = ClientPaintState.partEnabled();
    private final Button[] partButtons = new Button[SLOTS];

    // Drone size — chosen here, applied via {@link SizePayload}.
    private final Button[] sizeButtons = new Button[HiderSize.values().length];

    private float paintYaw;       // player heading (degrees): spun and sent by FaceYaw payloads
    private boolean dirty;
    private int paintParticleTick;

    private CameraType prevCamera; // restored on close

    // Undo/redo history — snapshots of the skin pixel array, so every edit is reversible (Ctrl+Z).
    private static final int MAX_HISTORY = 40;
    private final Deque<int[]> undoStack = new ArrayDeque<>();
    private final Deque<int[]> redoStack = new ArrayDeque<>();

    // Colour wheel geometry (laid out in init).
    private int wheelCx, wheelCy, wheelOuter, wheelInner;
    private int sqX0, sqY0, sqSide;

    // Colour-panel layout (laid out in init; read by the colour-wheel mouse handling + rendering).
    private int panelLeft;       // left edge of the colour panel
    private int sldX, sldW, sldBaseY; // RGB/HSV slider x, width, and top y
    private int previewBarY;     // top y of the wide preview bar (drawn in the render pass)
    private int paletteX, paletteY; // brush palette origin (drawn in the render pass)

    // Colour wheel: a CPU-baked texture (ring + square) blitted in the render pass. Rebuilt only when
    // the hue changes.
    private DynamicTexture wheelTexture;
    private Identifier wheelTextureId;
    private double cachedHue = Double.NaN;
    private int wheelTexSize;

    // Camera math for picking/wireframe/particles, refreshed by updateCamera.
    private final double[] camPos = new double[3];
    private final Matrix4f viewProj = new Matrix4f();
    private final Matrix4f viewProjInv = new Matrix4f();

    /**
     * The brush colour, radius, shape and pixel mode are restored from ClientPaintState, so they
     * persist between openings.
     */
    public PaintDollScreen() {
        super(Component.literal("Chameleon Paint"));
        this.canvas = ClientCanvasStore.getOrCreateOwn();
        setBrush(ClientPaintState.getLastColor());
        brushRadius = ClientPaintState.getBrushRadius();
        brushRound = ClientPaintState.isBrushRound();
        chunky = ClientPaintState.isChunky();
    }

    private void setBrush(int argb) { commit(argb, true); }

    /** Store {@code argb} as the brush. When {@code syncHsv}, also derive hue/sat/val (a fresh colour —
     *  swatch, palette, RGB slider, eyedrop); skipped by {@link #applyHsv} where HSV is the source. */
    private void commit(int argb, boolean syncHsv) {
        // Alpha is always forced to 0xFF, so the brush is opaque. The palette highlight compares
        // against opaque PALETTE entries with ==.
        brush = 0xFF000000 | (argb & 0xFFFFFF);
        brushR = (brush >> 16) & 0xFF;
        brushG = (brush >> 8) & 0xFF;
        brushB = brush & 0xFF;
        if (syncHsv) {
            double[] hsv = rgbToHsv(brushR, brushG, brushB);
            hue = hsv[0]; sat = hsv[1]; val = hsv[2];
        }
        ClientPaintState.setLastColor(brush);
    }

    // Edit a single channel and commit the recomposed brush.
    private void setChannel(int ch, int raw) {
        // The clamp covers slider positions dragged past either end of the track.
        int v = Math.max(0, Math.min(255, raw));
        switch (ch) {
            case 0 -> brushR = v; case 1 -> brushG = v; case 2 -> brushB = v;
            // S and L write sat/val directly and return before setBrush. Re-deriving HSV from the
            // rounded RGB would lose the hue whenever saturation or brightness reaches 0.
            case 3 -> { sat = v / 255.0; applyHsv(); return; }
            case 4 -> { val = v / 255.0; applyHsv(); return; }
        }
        setBrush((brushR << 16) | (brushG << 8) | brushB);
    }

    /** Recompose the brush from the current hue/sat/val, keeping HSV as the source of truth. */
    private void applyHsv() { commit(hsvToRgb(hue, sat, val), false); }

    private static int hsvToRgb(double h, double s, double v) {
        double c = v * s;
        double x = c * (1 - Math.abs((h / 60.0) % 2 - 1));
        double m = v - c;
        double r = 0, g = 0, b = 0;
        // The sector is floor(h / 60) mod 6, so h = 360 wraps to sector 0 (red). For h = 200, the
        // sector is 3 and x = c * (1 - |3.33 % 2 - 1|) ≈ 0.67c.
        switch ((int) (h / 60.0) % 6) {
            case 0 -> { r = c; g = x; }
            case 1 -> { r = x; g = c; }
            case 2 -> { g = c; b = x; }
            case 3 -> { g = x; b = c; }
            case 4 -> { r = x; b = c; }
            default -> { r = c; b = x; }
        }
        int ri = (int) Math.round((r + m) * 255), gi = (int) Math.round((g + m) * 255), bi = (int) Math.round((b + m) * 255);
        return (ri << 16) | (gi << 8) | bi;
    }

    private static double[] rgbToHsv(int r, int g, int b) {
        double rf = r / 255.0, gf = g / 255.0, bf = b / 255.0;
        double max = Math.max(rf, Math.max(gf, bf)), min = Math.min(rf, Math.min(gf, bf)), d = max - min;
        double h = 0;
        if (d > 1e-6) {
            // With red as max the result can be negative. For example (255, 0, 128) gives 60 *
            // -0.502 ≈ -30.1, which the h < 0 step turns into about 329.9.
            if (max == rf) h = 60 * (((gf - bf) / d) % 6);
            else if (max == gf) h = 60 * ((bf - rf) / d + 2);
            else h = 60 * ((rf - gf) / d + 4);
        }
        if (h < 0) h += 360;
        // Grey (d ≈ 0) keeps hue 0 and black (max ≈ 0) gets saturation 0, which avoids dividing by
        // zero.
        return new double[]{h, max <= 1e-6 ? 0 : d / max, max};
    }

    @Override
    protected void init() {
        OPEN = true;
        // Force a camera that keeps your body in view; the previous one is restored on close.
        if (prevCamera == null) prevCamera = minecraft.options.getCameraType(); // init runs again on resize
        if (prevCamera.isFirstPerson()) minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        // Seed the heading from the body's current facing; the spin buttons turn it from there.
        if (minecraft.player != null) paintYaw = minecraft.player.yBodyRot;
        FreeCam.startOrbit(); // orbit camera around the model

        // Layout: a colour wheel (hue ring + saturation/brightness square) above a strip of sliders,
        // then the brush palette, in a panel on the right.
        final int panelW = 168;
        panelLeft = width - panelW - 6;
        wheelOuter = 58; wheelInner = 44;
        wheelCx = panelLeft + panelW / 2;
        wheelCy = 30 + wheelOuter;
        // Inset the S/V square so it fits inside the hue ring.
        sqSide = (int) (wheelInner * 1.3);
        sqX0 = wheelCx - sqSide / 2;
        sqY0 = wheelCy - sqSide / 2;
        // A wide preview bar (drawn in the render pass) sits below the wheel, then the channel sliders.
        previewBarY = wheelCy + wheelOuter + 6; // 6px gap below the ring, above the preview bar
        sldX = panelLeft + 6;
        sldW = panelW - 46;
        sldBaseY = previewBarY + 26;
        paletteX = panelLeft + 6;
        paletteY = sldBaseY + SLIDER_COUNT * 12 + 10;

        // Body-part toggles along the left.
        final int bx = 14, btnW = 88, by = 44, gap = 19;
        for (int i = 0; i < SLOTS; i++) {
            final int idx = i;
            partButtons[i] = Button.builder(partLabel(i), b -> {
                        partEnabled[idx] = !partEnabled[idx];
                        b.setMessage(partLabel(idx));
                        updateHiddenParts();
                    }).bounds(bx, by + i * gap, btnW, 18).build();
            addRenderableWidget(partButtons[i]);
        }
        updateHiddenParts();

        // Brush shape + size.
        final int brushY = by + SLOTS * gap + 14; // under the parts column, above the bucket row
        addRenderableWidget(Button.builder(Component.literal("Size −"), b -> {
                    brushRadius = Math.max(0, brushRadius - 1); ClientPaintState.setBrushRadius(brushRadius);
                }).bounds(bx, brushY, btnW / 2 - 2, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Size +"), b -> {
                    brushRadius = Math.min(8, brushRadius + 1); ClientPaintState.setBrushRadius(brushRadius);
                }).bounds(bx + btnW / 2 + 2, brushY, btnW / 2 - 2, 18).build());

        addRenderableWidget(Button.builder(Component.literal("Round/Square"), b -> {
                    brushRound = !brushRound; ClientPaintState.setBrushRound(brushRound);
                }).bounds(bx, brushY + 20, btnW, 18).build());
        addRenderableWidget(Button.builder(modeLabel(), b -> {
                    chunky = !chunky; ClientPaintState.setChunky(chunky); b.setMessage(modeLabel());
                }).bounds(bx, brushY + 40, btnW, 18).build());
        addRenderableWidget(Button.builder(Component.literal("Fill"), b -> {
                    pushUndo(); canvas.fillBody(brush); dirty = true; playClick();
                }).tooltip(Tooltip.create(Component.literal("Fills the whole skin.")))
                .bounds(bx, brushY + 60, btnW / 2 - 2, 18).build());
        // Bucket: cycles Off -> Face -> Part (see {@link Bucket}).
        bucketButton = Button.builder(bucketLabel(), b -> {
                    bucket = switch (bucket) { case OFF -> Bucket.FACE; case FACE -> Bucket.PART; case PART -> Bucket.OFF; };
                    b.setMessage(bucketLabel());
                }).tooltip(Tooltip.create(Component.literal("Bucket flood-fill — click to cycle: Off → Face (flood the clicked face) → Part (flood the whole body part).")))
                .bounds(bx + btnW / 2 + 2, brushY + 60, btnW / 2 - 2, 18).build();
        addRenderableWidget(bucketButton);

        // Drone size — its own row under the bucket, one button per size.
        final HiderSize[] sizes = HiderSize.values();
        final int sizeY = brushY + 80;
        // Button widths share btnW minus 2 px gaps. With three sizes, for example, each is (88 -
        // 4) / 3 = 28 px.
        final int sizeW = (btnW - 2 * (sizes.length - 1)) / sizes.length;
        for (int i = 0; i < sizes.length; i++) {
            final HiderSize s = sizes[i];
            sizeButtons[i] = Button.builder(sizeLabel(s), b -> chooseSize(s))
                    .tooltip(Tooltip.create(Component.literal(s.label() + " — " + trimBlocks(s.blocksTall()) + " blocks tall")))
                    .bounds(bx + i * (sizeW + 2), sizeY, sizeW, 18).build();
            addRenderableWidget(sizeButtons[i]);
        }

        // Bottom bar: spin + actions.
        final int byAct = height - 28;
        addRenderableWidget(Button.builder(Component.literal("◀ Spin"), b -> spin(-30)).bounds(bx, byAct, 56, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Spin ▶"), b -> spin(30)).bounds(bx + 60, byAct, 56, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(width - 74, byAct, 60, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Clear"), b -> {
                    pushUndo(); canvas.resetToBlank(); dirty = true;
                }).bounds(width - 140, byAct, 60, 20).build());
        // Reseed the canvas from the player's own Minecraft skin (undoable).
        addRenderableWidget(Button.builder(Component.literal("Skin"), b -> {
                    // The snapshot is taken before seeding but committed only if seedFromOwnSkin
                    // succeeds. A failed seed adds no undo step and keeps the redo stack.
                    int[] before = canvas.pixels().clone();
                    if (canvas.seedFromOwnSkin()) { commitUndo(before); dirty = true; }
                }).bounds(width - 206, byAct, 60, 20).build());
        // Back to the real Minecraft skin for everyone: the server is told to clear the canvas.
        addRenderableWidget(Button.builder(Component.literal("Default"), b -> resetToDefaultSkin())
                .tooltip(Tooltip.create(Component.literal("Removes all paint and shows your real Minecraft skin (to everyone).")))
                .bounds(width - 272, byAct, 60, 20).build());
    }

    private Component partLabel(int i) {
        return Component.literal(PART_NAMES[i] + (partEnabled[i] ? ": on" : ": off"));
    }

    // ---- drone size -------------------------------------------------------

    private Component sizeLabel(HiderSize s) {
        // Only the first character of the label is shown, so every HiderSize label must be
        // non-empty.
        String tag = s.label().substring(0, 1);
        return Component.literal(ClientSizeState.get() == s ? "§a[" + tag + "]" : tag);
    }

    private void chooseSize(HiderSize s) {
        ClientSizeState.set(s);
        // The server receives only the ordinal, so it relies on the same HiderSize declaration
        // order.
        ClientPlayNetworking.send(new SizePayload(s.ordinal()));
        refreshSizeButtons();
        playClick();
    }

    private void refreshSizeButtons() {
        HiderSize[] sizes = HiderSize.values();
        for (int i = 0; i < sizeButtons.length; i++) {
            if (sizeButtons[i] != null) sizeButtons[i].setMessage(sizeLabel(sizes[i]));
        }
    }

    private static String trimBlocks(double b) {
        return b == Math.floor(b) ? String.valueOf((int) b) : String.valueOf(b);
    }

    // Bucket button label.
    private Component bucketLabel() {
        return switch (bucket) {
            case OFF -> Component.literal("Bucket");
            case FACE -> Component.literal("§aFace");
            case PART -> Component.literal("§aPart");
        };
    }

    private Component modeLabel() { return Component.literal(chunky ? "Pixels: Chunky" : "Pixels: Fine"); }

    /** (Re)compute the part-visibility mask published in {@link #HIDDEN_PARTS}. */
    private void updateHiddenParts() {
        boolean[] hidden = new boolean[SLOTS];
        for (int i = 0; i < hidden.length; i++) hidden[i] = !partEnabled[i];
        // A fresh array is published on each change, so a reader of the volatile field never sees
        // a mask being rewritten in place.
        HIDDEN_PARTS = hidden;
    }

    private void spin(int deg) {
        paintYaw += deg;
        ClientPlayNetworking.send(new FaceYawPayload(paintYaw));
        playClick();
    }

    // ---- live overrides -----------------------------------------------------

    // Keep the player facing the chosen heading while painting.
    public void tick() {
        LocalPlayer p = minecraft.player;
        if (p != null) {
            // The previous-tick rotations are set to the same value, so rendering does not
            // interpolate from an older heading.
            p.yBodyRot = paintYaw; p.yBodyRotO = paintYaw;
            p.yHeadRot = paintYaw; p.yHeadRotO = paintYaw;
            p.setYRot(paintYaw);   p.yRotO = paintYaw;
            p.setXRot(0f);         p.xRotO = 0f; // never tilt you while painting
        }
    }

    @Override
    public void removed() {
        // Flushing here sends the edits however the screen is removed. Once dirty is cleared, the
        // onClose flush before it sends nothing twice.
        flush(); // also when another screen replaces this one without onClose
        OPEN = false;
        HIDDEN_PARTS = null;
        if (minecraft.player != null) {
            minecraft.player.setYRot(paintYaw);
            minecraft.player.yRotO = paintYaw;
            minecraft.player.setYHeadRot(paintYaw);
            minecraft.player.setYBodyRot(paintYaw);
            ClientPlayNetworking.send(new FaceYawPayload(paintYaw)); // leave it facing where you left it
        }
        FreeCam.stop();
        // The wheel texture is closed and nulled, so a later init on this screen bakes a new one.
        if (wheelTexture != null) { wheelTexture.close(); wheelTexture = null; } // free the CPU-baked wheel
        if (prevCamera != null) minecraft.options.setCameraType(prevCamera); // restore the previous camera
        super.removed();
    }

    @Override
    public void onClose() {
        flush();
        super.onClose();
    }

    // ---- painting input -------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();
        // Panel controls are tested before anything in the world, so clicks on the wheel, sliders
        // or palette never paint.
        if (handleColorWheel(mx, my, true)) return true;
        int ch = sliderAt(mx, my);
        if (ch >= 0) {
            activeSlider = ch;
            // Slider x maps to 0..255 and setChannel clamps it. With sldW = 122, a click 61 px in
            // gives round(61 / 122 * 255) = 128.
            setChannel(ch, (int) Math.round((mx - sliderX()) / sliderW() * 255));
            return true;
        }
        for (int i = 0; i < PALETTE.length; i++) {
            // Swatches sit on a 15 px pitch (13 px plus a 2 px gap), nine per row. Index 10 is
            // column 1, row 1.
            int px = paletteX + (i % PAL_COLS) * (PAL_SW + 2), py = paletteY + (i / PAL_COLS) * (PAL_SW + 2);
            if (mx >= px && mx < px + PAL_SW && my >= py && my < py + PAL_SW) { setBrush(PALETTE[i]); return true; }
        }
        // Middle button starts an orbit drag.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) { dragMode = 2; return true; }
        // To the right of this edge the only clickable things are widgets. Clicks here never reach
        // pick, even when the body is behind the panel.
        if (mx >= panelLeft - 2) return super.mouseClicked(event, doubleClick); // colour panel: no paint
        if (super.mouseClicked(event, doubleClick)) return true; // a button in front of the body takes the click
        // Right-click = eyedrop: the nearest of body, painting or block under the cursor.
        PlayerSkinModel.Hit hit = pick(mx, my);
        // lastPickWorldDist was set by the pick call just above, so it belongs to this same cursor
        // ray.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) { eyedrop(mx, my, hit, hit != null ? lastPickWorldDist : Double.MAX_VALUE); return true; }
        if (hit != null) {
            // Checked before pushUndo, so a bucket click on a pixel already in the brush colour
            // leaves no empty undo step and keeps the redo stack.
            if (bucket != Bucket.OFF && canvas.get(hit.x(), hit.y()) == brush) return true; // nothing to fill
            pushUndo(); // paint and bucket both snapshot: one click/stroke = one undo step
            if (bucket != Bucket.OFF) {
                bucketFill(hit);
                // A bucket fill is a single click with no release-time flush, so it is sent
                // immediately. A paint stroke is sent once, on mouse release.
                dirty = true; flush(); playClick();
            } else {
                paint(hit, mx, my);
                dragMode = 1;
            }
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (activeColor >= 0) { handleColorWheel(event.x(), event.y(), false); return true; }
        if (activeSlider >= 0) {
            setChannel(activeSlider, (int) Math.round((event.x() - sliderX()) / sliderW() * 255));
            return true;
        }
        if (dragMode == 1) { // paint stroke
            PlayerSkinModel.Hit hit = pick(event.x(), event.y());
            if (hit != null) paint(hit, event.x(), event.y());
            return true;
        }
        if (dragMode == 2) { FreeCam.orbitDrag(dragX, dragY); return true; } // middle-drag orbits
        return super.mouseDragged(event, dragX, dragY);
    }

    // Mouse wheel zooms the camera in/out.
    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        FreeCam.zoom(scrollY);
        return true;
    }

    private int dragMode; // 1 = paint stroke in progress, 2 = middle-drag orbiting
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // One network send per stroke, on release, rather than one per drag event.
        if (dragMode == 1) flush();
        dragMode = 0; activeSlider = -1; activeColor = -1;
        return super.mouseReleased(event);
    }

    // ---- undo / redo ------------------------------------------------------

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.hasControlDown()) {
            if (event.key() == GLFW.GLFW_KEY_Z && !event.hasShiftDown()) { undo(); return true; }
            // Ctrl+Y and Ctrl+Shift+Z both redo. Ctrl+Z without Shift undoes.
            if (event.key() == GLFW.GLFW_KEY_Y || (event.hasShiftDown() && event.key() == GLFW.GLFW_KEY_Z)) { redo(); return true; }
        }
        return super.keyPressed(event);
    }

    private void pushUndo() { commitUndo(canvas.pixels().clone()); }

    /**
     * Record a skin snapshot that was taken BEFORE a bulk edit (fill-all, skin-seed, …), so it can be
     * undone. The caller snapshots up front because the edit has already happened by now.
     */
    private void commitUndo(int[] before) {
        // History is capped at MAX_HISTORY (40) with the oldest snapshot dropped. Any new edit
        // invalidates the redo stack.
        undoStack.push(before);
        while (undoStack.size() > MAX_HISTORY) undoStack.removeLast();
        redoStack.clear();
    }

    private void undo() {
        if (undoStack.isEmpty()) return;
        // The current pixels are saved on the opposite stack first, so undo and redo can alternate
        // indefinitely.
        redoStack.push(canvas.pixels().clone());
        restore(undoStack.pop());
    }

    private void redo() {
        if (redoStack.isEmpty()) return;
        undoStack.push(canvas.pixels().clone());
        restore(redoStack.pop());
    }

    private void restore(int[] snapshot) {
        canvas.setAll(snapshot);
        dirty = true;
        flush();
        playClick();
    }

    // ---- world → screen / ray picking ---------------------------------------------

    // Read the main camera's position and view-projection (and its inverse) into the reused fields.
    // Called each frame from extractRenderState and again before each pick.
    private void updateCamera() {
        Camera cam = minecraft.gameRenderer.getMainCamera();
        Vec3 cp = cam.position();
        camPos[0] = cp.x; camPos[1] = cp.y; camPos[2] = cp.z;
        viewProj.set(cam.getViewRotationProjectionMatrix(new Matrix4f()));
        viewProj.invert(viewProjInv);
    }

    // World-space ray through a screen pixel, using the camera cached by updateCamera.
    private double[] rayDir(double mx, double my) {
        // Mouse pixels map to normalized device coordinates -1..1 with y flipped. The centre of
        // the screen maps to (0, 0).
        float ndcX = (float) (mx / width * 2.0 - 1.0);
        float ndcY = (float) (1.0 - my / height * 2.0);
        Vector4f near = viewProjInv.transform(new Vector4f(ndcX, ndcY, -1f, 1f));
        Vector4f far = viewProjInv.transform(new Vector4f(ndcX, ndcY, 1f, 1f));
        // The matrix works in camera-relative coordinates (worldToScreen subtracts camPos first),
        // so the near and far points are only used as a direction from camPos. Each is divided by
        // its own w before subtracting.
        double[] d = {far.x / far.w - near.x / near.w, far.y / far.w - near.y / near.w, far.z / far.w - near.z / near.w};
        normalize(d);
        return d;
    }

    /** World point to screen pixels using the cached camera, or null when behind it. */
    private double[] worldToScreen(double wx, double wy, double wz) {
        Vector4f c = viewProj.transform(new Vector4f((float) (wx - camPos[0]), (float) (wy - camPos[1]), (float) (wz - camPos[2]), 1f));
        // A w at or below 0 means the point is on or behind the camera plane, where dividing by w
        // would mirror it onto the screen.
        if (c.w <= 1e-4f) return null;
        double sx = (c.x / c.w * 0.5 + 0.5) * width;
        double sy = (0.5 - c.y / c.w * 0.5) * height;
        return new double[]{sx, sy};
    }

    // Nearest skin cuboid under the cursor, in the body's local space (16 units = 1 block).
    private PlayerSkinModel.Hit pick(double mx, double my) {
        LocalPlayer p = minecraft.player;
        if (p == null) return null;
        updateCamera(); // fresh view for this click
        double[] ray = rayDir(mx, my);
        double theta = Math.toRadians(p.yBodyRot), s = Math.sin(theta), c = Math.cos(theta);
        // The scale is floored at 1e-4 so the world-to-local division never divides by zero.
        double scale = Math.max(1e-4, p.getScale()); // body's render scale
        Vec3 feet = p.position();
        // Inverse of the render transform (translate feet; yaw; scale): world -> local pixels.
        double dx = camPos[0] - feet.x, dy = camPos[1] - feet.y, dz = camPos[2] - feet.z;
        // This is the exact inverse of the local-to-world rotation in drawPlayerWireframe (wx =
        // lx*c - lz*s, wz = lx*s + lz*c). Both must change together or picking and the wireframe
        // drift apart.
        double lox = dx * c + dz * s, loz = -dx * s + dz * c;
        double[] o = {lox / scale * 16, dy / scale * 16, loz / scale * 16};
        // Yaw rotation preserves length and the direction is not scaled, so the hit distance t
        // comes back in local pixel units.
        double[] d = {ray[0] * c + ray[2] * s, ray[1], -ray[0] * s + ray[2] * c}; // rotation is about Y only
        PlayerSkinModel.Hit h = PlayerSkinModel.pick(o, d, partEnabled, isSlim(p), poseOf(p));
        // Converts local pixels to blocks. For example, t = 32 at scale 1 gives 32 * 1 / 16 = 2
        // blocks, which eyedrop compares against block and painting hits on the same ray.
        lastPickWorldDist = h == null ? Double.MAX_VALUE : h.t() * scale / 16.0; // local px -> blocks
        return h;
    }

    /** World distance of the last body pick (Double.MAX_VALUE on a miss) — lets the eyedropper compare
     *  it against the world's block/painting hits on the same ray. */
    private double lastPickWorldDist = Double.MAX_VALUE;

    /** Whether this player uses the slim arm width. */
    private static boolean isSlim(LocalPlayer p) {
        return p.getSkin().model() == PlayerModelType.SLIM;
    }

    /** The body-pose value for this player. */
    private static int poseOf(LocalPlayer p) {
        return ClientPoseState.get(p.getUUID());
    }

    /**
     * Right-click eyedropper. It gathers three candidates along the cursor ray and takes the nearest:
     * <ul>
     *   <li><b>Body</b> — a skin cuboid ({@link PlayerSkinModel#pick}), sampled from your canvas;</li>
     *   <li><b>Painting</b> — sampled from its own art;</li>
     *   <li><b>Block</b> — the block surface the ray hits.</li>
     * </ul>
     */
    private void eyedrop(double mx, double my, PlayerSkinModel.Hit body, double bodyDist) {
        if (minecraft.level == null || minecraft.player == null) return;
        // Distances are compared squared. The MAX_VALUE "no body hit" marker is kept as is instead
        // of being squared.
        double bodyD2 = bodyDist >= Double.MAX_VALUE ? Double.MAX_VALUE : bodyDist * bodyDist;
        updateCamera();
        double[] dir = rayDir(mx, my);
        Vec3 from = new Vec3(camPos[0], camPos[1], camPos[2]);
        double reach = 48.0; // eyedropping reaches well past the normal block pick distance
        Vec3 to = from.add(dir[0] * reach, dir[1] * reach, dir[2] * reach);

        BlockHitResult bh = minecraft.level.clip(
                new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, minecraft.player));
        double blockD2 = bh.getType() == HitResult.Type.BLOCK ? bh.getLocation().distanceToSqr(from) : Double.MAX_VALUE;

        // Nearest painting whose bounding box the ray crosses.
        Painting painting = null;
        Vec3 paintingHit = null;
        double paintingD2 = Double.MAX_VALUE;
        // A coarse query over the box spanning the whole segment, refined by an exact clip against
        // each painting's bounding box.
        for (Entity e : minecraft.level.getEntities((Entity) null, new AABB(from, to), x -> x instanceof Painting)) {
            Optional<Vec3> clip = e.getBoundingBox().clip(from, to);
            if (clip.isPresent()) {
                double d2 = clip.get().distanceToSqr(from);
                if (d2 < paintingD2) { paintingD2 = d2; painting = (Painting) e; paintingHit = clip.get(); }
            }
        }

        // Ties go to the body, then the painting over the block. The block is used only when
        // nothing nearer was hit.
        if (body != null && bodyD2 <= Math.min(blockD2, paintingD2)) { setBrush(canvas.get(body.x(), body.y()));
            playClick(); return; }
        if (painting != null && paintingD2 <= blockD2) {
            int rgb = PaintingPixelSampler.sample(painting, paintingHit);
            // A sample of -1 means the painting gave no colour, so the block behind is tried
            // instead.
            if (rgb != -1) { setBrush(rgb); playClick(); return; }
        }
        if (bh.getType() == HitResult.Type.BLOCK) blockEyedrop(mx, my, bh);
    }

    /**
     * Block eyedrop: the block's sampled colour scaled by the face's light (through the gamma slider)
     * is applied at once, then replaced by the actual on-screen colour once the async screen read
     * returns; that result is also shown in the overlay.
     */
    private void blockEyedrop(double mx, double my, BlockHitResult bh) {
        float light = lightScalar(bh);
        int albedo = BlockPixelSampler.sample(minecraft.level, bh) & 0xFFFFFF;
        // A light of 0 (including lightScalar's failure value) uses the unscaled albedo rather
        // than turning the brush black.
        setBrush(light > 0f ? scaleRgb(albedo, greyGamma(light, minecraft.options.gamma().get())) : albedo);
        playClick();
        final int token = ++eyedropToken; // a newer right-click supersedes this one's readback
        ScreenColorSampler.sampleAsync(mx, my, width, height, screenRgb -> {
            // A newer right-click has bumped the token, so this late readback is dropped and
            // cannot overwrite the newer colour.
            if (token != eyedropToken) return;
            int onScreen = screenRgb & 0xFFFFFF;
            setBrush(onScreen);
            if (minecraft.gui != null)
                minecraft.gui.setOverlayMessage(Component.literal(String.format(
                        "eyedrop: screen #%06X  light %.2f  gamma %.2f", onScreen, light, minecraft.options.gamma().get())), false);
        });
    }

    /** Monotonic token so a late async eyedropper readback can't overwrite a newer click's colour. */
    private int eyedropToken;

    /** Debug switch for the eyedropper. */
    private static final boolean EYEDROP_DEBUG = true;

    /** Brighten a 0..1 brightness by the gamma slider: blend toward {@code 1 - (1 - c)^4} by {@code gamma}. */
    private static float greyGamma(float l, double gamma) {
        // This is a blend between l and 1 - (1 - l)^4. With l = 0.5: inv = 0.5 and notGamma =
        // 0.9375, so gamma 0 gives 0.5, gamma 0.5 gives 0.71875 and gamma 1 gives 0.9375.
        l = Math.max(0f, Math.min(1f, l));
        float inv = 1f - l;
        float notGamma = 1f - inv * inv * inv * inv;
        return (float) (l + gamma * (notGamma - l));
    }

    /**
     * The render brightness (0..1) of the space in front of the hit face: the larger of the block-light
     * and sky-light (minus sky darkening) brightness, or 0 if it can't be read.
     */
    private float lightScalar(BlockHitResult bh) {
        try {
            ClientLevel level = minecraft.level;
            if (level == null) return 0f;
            BlockPos inFront = bh.getBlockPos().relative(bh.getDirection());
            DimensionType dim = level.dimensionType();
            int block = level.getBrightness(LightLayer.BLOCK, inFront);
            // Sky light is reduced by the level's current sky darkening and floored at 0 before
            // being looked up, so night sky light can drop below block light.
            int sky = Math.max(0, level.getBrightness(LightLayer.SKY, inFront) - level.getSkyDarken());
            return Math.max(Lightmap.getBrightness(dim, block), Lightmap.getBrightness(dim, sky));
        } catch (Throwable ignored) { return 0f; }
    }

    /** Scale an RGB (not alpha) by a multiplier, clamped per-channel to 255. */
    private static int scaleRgb(int rgb, float k) {
        // Each channel is clamped to 255, so a multiplier above 1 cannot carry into the
        // neighbouring channel.
        int r = Math.min(255, Math.round(((rgb >> 16) & 0xFF) * k));
        int g = Math.min(255, Math.round(((rgb >> 8) & 0xFF) * k));
        int b = Math.min(255, Math.round((rgb & 0xFF) * k));
        return (r << 16) | (g << 8) | b;
    }

    private void playClick() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    // Paint shape around the hit pixel — one pixel or a 2x2 chunky block, round or square. The brush is
    // clamped to the clicked face's own pixel rect. Chunky snaps the centre to an even pixel.
    private void paint(PlayerSkinModel.Hit hit, double mx, double my) {
        int r = brushRadius;
        int step = chunky ? 2 : 1;
        // Chunky mode clears the low bit to snap to an even pixel (13 → 12), so 2x2 blocks line up
        // on a fixed grid across strokes.
        int cx = chunky ? (hit.x() & ~1) : hit.x();
        int cy = chunky ? (hit.y() & ~1) : hit.y();
        for (int oy = -r; oy <= r; oy++) {
            for (int ox = -r; ox <= r; ox++) {
                // The round test keeps offsets inside the circle. At r = 2, (2,2) (8 > 4) and
                // (2,1) (5 > 4) are cut. At r = 0 both shapes paint one cell.
                if (!brushRound || ox * ox + oy * oy <= r * r) {
                    // Offsets step by 2 in chunky mode so adjacent 2x2 blocks tile without
                    // overlap. Radius 1 then covers 3x3 blocks, which is 6x6 pixels.
                    int ux = cx + ox * step, uy = cy + oy * step;
                    if (chunky) {
                        putPixel(ux, uy, hit); putPixel(ux + 1, uy, hit);
                        putPixel(ux, uy + 1, hit); putPixel(ux + 1, uy + 1, hit);
                    } else {
                        putPixel(ux, uy, hit);
                    }
                }
            }
        }
        dirty = true;
        spawnPaintParticles(brush, mx, my);
    }

    // Bucket mode button.
    private Button bucketButton;

    /**
     * Flood-fill from the click: every connected pixel matching the seed's colour, within bounds that
     * depend on {@link #bucket}:
     * <ul>
     *   <li>{@link Bucket#FACE} — the clicked face's pixel rect ({@code rx0..rx1, ry0..ry1}).</li>
     *   <li>{@link Bucket#PART} — the whole body part's rect from {@link #PART_RECTS}, falling back to
     *       the face rect when the pixel lies in none.</li>
     * </ul>
     */
    private void bucketFill(PlayerSkinModel.Hit hit) {
        int target = canvas.get(hit.x(), hit.y());
        // With target equal to brush, every pixel would stay equal to target and be refilled and
        // re-pushed forever.
        if (target == brush) return;
        int bx0, by0, bx1, by1;
        int[] part = (bucket == Bucket.PART) ? partRect(hit.x(), hit.y()) : null;
        if (part != null) {
            bx0 = part[0]; by0 = part[1]; bx1 = part[2]; by1 = part[3];
        } else { // face mode, or a pixel outside every part rect
            bx0 = hit.rx0(); by0 = hit.ry0(); bx1 = hit.rx1(); by1 = hit.ry1();
        }
        // Rects are half-open (x1, y1 exclusive) and clamped to the canvas, so fill never indexes
        // outside ClientCanvas.
        bx0 = Math.max(0, bx0); by0 = Math.max(0, by0);
        bx1 = Math.min(ClientCanvas.WIDTH, bx1); by1 = Math.min(ClientCanvas.HEIGHT, by1);

        // An explicit stack instead of recursion, so a large connected region cannot overflow the
        // call stack.
        ArrayDeque<int[]> stack = new ArrayDeque<>();
        stack.push(new int[]{hit.x(), hit.y()});
        while (!stack.isEmpty()) {
            int[] p = stack.pop();
            int px = p[0], py = p[1];
            // Bounds are tested when a pixel is popped, so neighbours can be pushed
            // unconditionally. A filled pixel becomes brush (≠ target) and is never refilled,
            // which ends the loop.
            if (px < bx0 || px >= bx1 || py < by0 || py >= by1) continue;
            if (canvas.get(px, py) != target) continue;
            canvas.set(px, py, brush);
            stack.push(new int[]{px + 1, py});
            stack.push(new int[]{px - 1, py});
            stack.push(new int[]{px, py + 1});
            stack.push(new int[]{px, py - 1});
        }
    }

    /**
     * Skin-texture rect (x0,y0,x1,y1) of each body part, used by {@link #partRect} to clamp a part
     * flood-fill.
     */
    private static final int[][] PART_RECTS = {
            {0, 0, 32, 16},   // head
            {16, 16, 40, 32}, // body
            {40, 16, 56, 32}, // right arm
            {32, 48, 48, 64}, // left arm
            {0, 16, 16, 32},  // right leg
            {16, 48, 32, 64}, // left leg
    };

    /** The part rect containing pixel (x,y), or null if it isn't in one. */
    private static int[] partRect(int x, int y) {
        for (int[] r : PART_RECTS) if (x >= r[0] && x < r[2] && y >= r[1] && y < r[3]) return r;
        return null;
    }

    private void putPixel(int px, int py, PlayerSkinModel.Hit hit) {
        // The face rect is checked first so a brush never bleeds onto neighbouring faces in the
        // skin layout. The canvas check then keeps indices in range.
        if (px < hit.rx0() || px >= hit.rx1() || py < hit.ry0() || py >= hit.ry1()) return;
        if (px < 0 || py < 0 || px >= ClientCanvas.WIDTH || py >= ClientCanvas.HEIGHT) return;
        canvas.set(px, py, brush);
    }

    // Coloured dust particles trailing the dragged brush, only where the cursor ray meets the player's
    // bounding box (see {@link #bodyRayPoint}).
    private void spawnPaintParticles(int color, double mx, double my) {
        LocalPlayer p = minecraft.player;
        if (p == null || minecraft.level == null) return;
        // Post-increment means the first call spawns. After that only every third paint call does.
        if (paintParticleTick++ % 3 != 0) return; // throttle: one in three strokes
        Vec3 at = bodyRayPoint(p, mx, my);
        if (at == null) return; // ray misses the body
        DustParticleOptions dust = new DustParticleOptions(color & 0xFFFFFF, 0.5f);
        minecraft.level.addParticle(dust, at.x, at.y, at.z, 0, 0, 0);
    }

    // Ray-vs-bounding-box (slab method): returns the world point where the cursor ray first meets the
    // player's bounding box, or null if it doesn't touch it.
    private Vec3 bodyRayPoint(LocalPlayer p, double mx, double my) {
        double[] d = rayDir(mx, my);
        AABB box = p.getBoundingBox();
        double[] min = {box.minX, box.minY, box.minZ}, max = {box.maxX, box.maxY, box.maxZ};
        // tEnter starts at 0, so hits behind the camera are ignored. When the camera is inside the
        // box, the returned point is the camera position.
        double tEnter = 0, tExit = Double.MAX_VALUE;
        for (int axis = 0; axis < 3; axis++) {
            double o = camPos[axis];
            if (Math.abs(d[axis]) < 1e-9) {
                if (o < min[axis] || o > max[axis]) return null; // parallel and outside this slab
            } else {
                double inv = 1.0 / d[axis];
                double ta = (min[axis] - o) * inv, tb = (max[axis] - o) * inv;
                if (ta > tb) { double t = ta; ta = tb; tb = t; }
                tEnter = Math.max(tEnter, ta);
                tExit = Math.min(tExit, tb);
                if (tEnter > tExit) return null; // the slabs don't overlap: the ray misses the body
            }
        }
        return new Vec3(camPos[0] + d[0] * tEnter, camPos[1] + d[1] * tEnter, camPos[2] + d[2] * tEnter);
    }

    // Remove all paint for everyone: ask the server to clear your canvas, then leave the screen
    // without sending the local edits.
    private void resetToDefaultSkin() {
        if (minecraft.player == null) return;
        // Cleared before onClose, whose flush (and the later removed flush) would otherwise send
        // the local canvas right after the clear request.
        dirty = false; // don't echo the (discarded) local edits back
        ClientPlayNetworking.send(new ClearCanvasPayload(minecraft.player.getUUID()));
        playClick();
        onClose();
    }

    // ---- send + helpers --------------------------------------------------------

    private void flush() {
        if (dirty && minecraft != null && minecraft.player != null) {
            // A copy is sent, so later strokes do not change the array handed to the network
            // layer.
            ClientPlayNetworking.send(new CanvasPayload(minecraft.player.getUUID(), canvas.pixels().clone()));
            dirty = false;
        }
    }

    // ---- colour wheel --------------------------------------------

    private static double clamp01(double v) { return Math.max(0, Math.min(1, v)); }

    private boolean inSquare(double mx, double my) {
        return mx >= sqX0 && mx <= sqX0 + sqSide && my >= sqY0 && my <= sqY0 + sqSide;
    }

    private boolean handleColorWheel(double mx, double my, boolean press) {
        // Saturation/brightness square.
        if ((press && inSquare(mx, my)) || (!press && activeColor == 1)) {
            sat = clamp01((mx - sqX0) / sqSide);
            // Screen y grows downward, so the top edge is brightness 1. paintWheelPixels and the
            // selector dot use the same mapping.
            val = clamp01(1.0 - (my - sqY0) / sqSide);
            activeColor = 1; applyHsv();
            return true;
        }
        // Hue ring.
        double dx = mx - wheelCx, dy = my - wheelCy, dist = Math.sqrt(dx * dx + dy * dy);
        // The ring is clickable 3 px beyond both radii. A drag started on it keeps setting the hue
        // from the angle anywhere on screen.
        if ((press && dist >= wheelInner - 3 && dist <= wheelOuter + 3) || (!press && activeColor == 0)) {
            // atan2 with screen y pointing down makes hue grow clockwise from the +x axis,
            // matching the baked ring and the selector dot.
            double ang = Math.toDegrees(Math.atan2(dy, dx));
            if (ang < 0) ang += 360;
            hue = ang;
            activeColor = 0; applyHsv();
            return true;
        }
        return false;
    }

    private int sliderX() { return sldX; }
    private int sliderW() { return sldW; }
    private int sliderH() { return 8; }
    private int sliderY(int channel) { return sldBaseY + channel * 12; }

    private int sliderAt(double mx, double my) {
        for (int ch = 0; ch < SLIDER_COUNT; ch++) {
            int y = sliderY(ch);
            if (mx >= sliderX() && mx <= sliderX() + sliderW() && my >= y - 1 && my < y + sliderH() + 1) return ch;
        }
        return -1;
    }

    // ---- rendering -----------------------------------------------------------------------------------

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Transparent backdrop: the world stays visible behind the screen.
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Widgets are extracted first and the camera is refreshed before the wireframe, so its
        // projection matches this frame.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        updateCamera();

        drawPlayerWireframe(g); // outline the paintable boxes

        // Top instruction strip.
        g.fill(14, 14, 414, 26, 0xA0000000);
        g.text(font, "Drag body = paint   ◀ ▶ = spin   R-click = eyedrop   Ctrl+Z undo / Ctrl+Y redo",
                18, 16, 0xFFFFFFFF);

        drawColorPanel(g);

        // Brush / mode label above the brush buttons.
        int brushY = 172;
        g.fill(12, brushY - 14, 140, brushY - 1, 0xA0000000);
        g.text(font, "Brush " + brushRadius + (brushRound ? " round" : " square") + (chunky ? "  2x2" : ""),
                16, brushY - 12, 0xFFFFFFFF);
    }

    // Box face corners (corner index bit0=x, bit1=y, bit2=z) in cyclic winding; opposite faces pair
    // 0/1, 2/3, 4/5.
    private static final int[][] BOX_FACES = {{0, 1, 3, 2}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 3, 7, 5}};

    /** The player model as a wireframe: the edges of each modelled box (same boxes as the paint
     *  hit-test), projected with the player's position, yaw and scale. Disabled parts are drawn faint. */
    private void drawPlayerWireframe(GuiGraphicsExtractor g) {
        LocalPlayer p = minecraft.player;
        if (p == null) return;
        double theta = Math.toRadians(p.yBodyRot), s = Math.sin(theta), c = Math.cos(theta);
        double scale = Math.max(1e-4, p.getScale());
        Vec3 feet = p.position();

        List<double[]> corners = PlayerSkinModel.corners(isSlim(p), poseOf(p));
        double[][] scr = new double[corners.size()][];      // per-corner screen point, or null behind the cam
        double[][] wld = new double[corners.size()][];      // per-corner world point, for visibility tests
        for (int i = 0; i < corners.size(); i++) {
            // Local pixels -> world: scale, Y rotation, then translate to the feet.
            double lx = corners.get(i)[0] / 16.0 * scale, ly = corners.get(i)[1] / 16.0 * scale, lz = corners.get(i)[2] / 16.0 * scale;
            double wx = feet.x + lx * c - lz * s, wy = feet.y + ly, wz = feet.z + lx * s + lz * c;
            wld[i] = new double[]{wx, wy, wz};
            scr[i] = worldToScreen(wx, wy, wz);
        }
        // Corners come in groups of eight per box, and element [3] of each box's first corner
        // holds the part index into partEnabled.
        for (int base = 0; base + 8 <= corners.size(); base += 8) {
            int part = (int) corners.get(base)[3];
            int col = partEnabled[part] ? 0xFF55FFFF : 0x3055FFFF;   // enabled parts vs. switched-off ones
            // Legs (parts 4 and 5) get all twelve edges. The other parts show only the edges of
            // camera-facing faces.
            if (part == 4 || part == 5) {
                // Legs draw every edge.
                drawBoxAllEdges(g, scr, base, col);
            } else {
                drawBoxVisibleEdges(g, scr, wld, base, col); // only edges of faces that face the camera
            }
        }
    }

    // A box's 12 edges between corners that differ on exactly one axis (corner = x + 2y + 4z).
    private static void drawBoxAllEdges(GuiGraphicsExtractor g, double[][] scr, int base, int col) {
        for (int i = 0; i < 8; i++) {
            if (scr[base + i] == null) continue;
            for (int bit = 1; bit <= 4; bit <<= 1) {
                int j = i ^ bit;
                if (j > i && scr[base + j] != null) drawLine(g, scr[base + i][0], scr[base + i][1], scr[base + j][0], scr[base + j][1], col);
            }
        }
    }

    /**
     * One box's visible-edge wireframe. A face is front-facing iff its outward normal (oriented away
     * from the box centroid) points toward the camera; its four edges are drawn, shared edges only once.
     */
    private void drawBoxVisibleEdges(GuiGraphicsExtractor g, double[][] scr, double[][] wld, int base, int col) {
        double cx = 0, cy = 0, cz = 0;
        for (int k = 0; k < 8; k++) { cx += wld[base + k][0]; cy += wld[base + k][1]; cz += wld[base + k][2]; }
        cx /= 8; cy /= 8; cz /= 8;
        // Edge key is min*8 + max over corners 0..7, so the largest key is 7*8 + 6 = 62.
        // Sixty-four slots cover every pair, and an edge shared by two visible faces is drawn
        // once.
        boolean[] done = new boolean[64]; // corner-pair edges already considered (a<b -> idx a*8+b)
        for (int[] f : BOX_FACES) {
            double[] a = wld[base + f[0]], b = wld[base + f[1]], cc = wld[base + f[2]], d = wld[base + f[3]];
            double mx = (a[0] + b[0] + cc[0] + d[0]) / 4, my = (a[1] + b[1] + cc[1] + d[1]) / 4, mz = (a[2] + b[2] + cc[2] + d[2]) / 4;
            // The normal is the cross product (b - a) × (cc - b) of two consecutive edges of the
            // face quad.
            double nx = (b[1] - a[1]) * (cc[2] - b[2]) - (b[2] - a[2]) * (cc[1] - b[1]);
            double ny = (b[2] - a[2]) * (cc[0] - b[0]) - (b[0] - a[0]) * (cc[2] - b[2]);
            double nz = (b[0] - a[0]) * (cc[1] - b[1]) - (b[1] - a[1]) * (cc[0] - b[0]);
            // Face winding in BOX_FACES is not consistently outward, so the cross-product normal
            // is flipped to point away from the box centroid before the camera test.
            if (nx * (mx - cx) + ny * (my - cy) + nz * (mz - cz) < 0) { nx = -nx; ny = -ny; nz = -nz; }
            // The face is visible only if the camera lies on the outward side of its plane. A face
            // seen exactly edge-on counts as hidden.
            if (nx * (camPos[0] - mx) + ny * (camPos[1] - my) + nz * (camPos[2] - mz) <= 0) continue; // faces away: no line
            for (int k = 0; k < 4; k++) {
                int ca = f[k], cb = f[(k + 1) % 4];
                int key = Math.min(ca, cb) * 8 + Math.max(ca, cb);
                if (done[key]) continue;
                done[key] = true;
                if (scr[base + ca] != null && scr[base + cb] != null)
                    drawLine(g, scr[base + ca][0], scr[base + ca][1], scr[base + cb][0], scr[base + cb][1], col);
            }
        }
    }

    /** The right-hand control column: colour wheel (blitted texture), a wide preview bar, labelled
     *  R/G/B/S/L sliders, then the palette. */
    private void drawColorPanel(GuiGraphicsExtractor g) {
        // The row count is rounded up: 18 colours / 9 gives 2 rows, so palBottom = 248 + 2 * 15 +
        // 4 = 282.
        int palBottom = paletteY + ((PALETTE.length + PAL_COLS - 1) / PAL_COLS) * (PAL_SW + 2) + 4;
        g.fill(panelLeft - 2, 22, width - 4, palBottom, 0xC0000000);

        // Wheel — baked into a texture (rebuilt when the hue changes) and blitted.
        if (wheelTexture == null || cachedHue != hue) buildWheel();
        g.blit(RenderPipelines.GUI_TEXTURED, wheelTextureId,
                wheelCx - wheelOuter, wheelCy - wheelOuter, 0.0F, 0.0F, wheelTexSize, wheelTexSize, wheelTexSize, wheelTexSize);

        // Selector dots: hue on the ring, sat/val in the square.
        double hr = Math.toRadians(hue);
        // The hue dot sits on the ring's mid-radius, (44 + 58) / 2 = 51 px from the centre.
        int hx = (int) (wheelCx + Math.cos(hr) * (wheelInner + wheelOuter) / 2);
        int hy = (int) (wheelCy + Math.sin(hr) * (wheelInner + wheelOuter) / 2);
        g.fill(hx - 2, hy - 2, hx + 2, hy + 2, 0xFFFFFFFF);
        int kx = sqX0 + (int) (sat * sqSide), ky = sqY0 + (int) ((1 - val) * sqSide);
        g.fill(kx - 2, ky - 2, kx + 2, ky + 2, 0xFFFFFFFF);
        g.fill(kx - 1, ky - 1, kx + 1, ky + 1, 0xFF000000);

        // A wide preview bar below the wheel, with the hex value beside it.
        g.fill(sldX, previewBarY, sldX + 22, previewBarY + 18, brush);
        g.text(font, String.format("#%06X", brush & 0xFFFFFF), sldX + 28, previewBarY + 5, 0xFFFFFFFF);

        // Sliders: R, G, B (RGB) and S, L (HSV) — each shows its channel value.
        int sat255 = (int) Math.round(sat * 255), val255 = (int) Math.round(val * 255);
        int[] vals = {brushR, brushG, brushB, sat255, val255};
        String[] names = {"R", "G", "B", "S", "L"};
        int[] tint = {0xFFFF5555, 0xFF55FF55, 0xFF5577FF, 0xFFB060D0, 0xFFE0E060};
        for (int ch = 0; ch < SLIDER_COUNT; ch++) {
            int y = sliderY(ch);
            g.fill(sliderX(), y, sliderX() + sliderW(), y + sliderH(), 0xFF202020);
            int fillW = (int) (sliderW() * (vals[ch] / 255.0));
            g.fill(sliderX(), y, sliderX() + fillW, y + sliderH(), tint[ch]);
            // The knob is clamped one pixel inside the track, so at 255 it stays within the
            // slider.
            int knob = sliderX() + Math.min(sliderW() - 1, fillW);
            g.fill(knob - 1, y - 1, knob + 1, y + sliderH() + 1, 0xFFFFFFFF);
            g.text(font, names[ch] + " " + vals[ch], sliderX() + sliderW() + 4, y, 0xFFFFFFFF);
        }

        for (int i = 0; i < PALETTE.length; i++) {
            int px = paletteX + (i % PAL_COLS) * (PAL_SW + 2), py = paletteY + (i / PAL_COLS) * (PAL_SW + 2);
            g.fill(px, py, px + PAL_SW, py + PAL_SW, PALETTE[i]);
            if (PALETTE[i] == brush) { g.fill(px - 1, py - 1, px + PAL_SW + 1, py, 0xFFFFFF00); }
        }
    }

    /**
     * Bake the colour wheel into a {@link DynamicTexture} blitted by {@link #drawColorPanel}: created
     * and registered on first use, repainted and re-uploaded afterwards.
     */
    private void buildWheel() {
        // The texture is the wheel's bounding square, 2 * 58 = 116 px. It is blitted at
        // wheelCx/wheelCy minus wheelOuter.
        wheelTexSize = wheelOuter * 2;
        if (wheelTexture == null) {
            NativeImage img = new NativeImage(wheelTexSize, wheelTexSize, false);
            paintWheelPixels(img);
            wheelTextureId = BlockaChameleon.id("paint_wheel");
            wheelTexture = new DynamicTexture(() -> "blockachameleon_paint_wheel", img);
            // Registered once under a fixed id. Later hue changes repaint the same NativeImage and
            // re-upload it instead of allocating a new texture.
            minecraft.getTextureManager().register(wheelTextureId, wheelTexture);
        } else {
            paintWheelPixels(wheelTexture.getPixels());
            wheelTexture.upload();
        }
        cachedHue = hue;
    }

    /** Fill the wheel into {@code img}: hue ring, then S/V square. Alpha 0 elsewhere. */
    private void paintWheelPixels(NativeImage img) {
        int cx = wheelOuter, cy = wheelOuter; // texture-local centre
        // The square's texture-local origin is 58 - 57 / 2 = 30, so it is centred like sqX0/sqY0
        // on screen.
        int sx0 = wheelOuter - sqSide / 2, sy0 = wheelOuter - sqSide / 2;
        for (int py = 0; py < wheelTexSize; py++) {
            for (int px = 0; px < wheelTexSize; px++) {
                int argb = 0;
                double dx = px - cx, dy = py - cy, dist = Math.sqrt(dx * dx + dy * dy);
                if (dist >= wheelInner && dist <= wheelOuter) {        // hue ring
                    double ang = Math.toDegrees(Math.atan2(dy, dx));
                    if (ang < 0) ang += 360;
                    argb = 0xFF000000 | hsvToRgb(ang, 1, 1);
                } else if (px >= sx0 && px < sx0 + sqSide && py >= sy0 && py < sy0 + sqSide) { // square
                    double s = (px - sx0) / (double) sqSide, v = 1.0 - (py - sy0) / (double) sqSide;
                    argb = 0xFF000000 | hsvToRgb(hue, s, v);
                }
                // NativeImage stores ABGR: swap R/B from 0xAARRGGBB.
                int a = (argb >>> 24) & 0xFF, r = (argb >> 16) & 0xFF, gg = (argb >> 8) & 0xFF, b = argb & 0xFF;
                img.setPixelABGR(px, py, (a << 24) | (b << 16) | (gg << 8) | r);
            }
        }
    }

    /**
     * A solid 1px line between two screen points, drawn as runs of {@code fill}s: one run per row
     * for a mostly-horizontal segment, one per column for a mostly-vertical one.
     */
    private static void drawLine(GuiGraphicsExtractor g, double x0d, double y0d, double x1d, double y1d, int col) {
        int x0 = (int) Math.round(x0d), y0 = (int) Math.round(y0d), x1 = (int) Math.round(x1d), y1 = (int) Math.round(y1d);
        int dx = Math.abs(x1 - x0), dy = Math.abs(y1 - y0);
        // A zero-length segment still draws its single pixel. Both slope divisions below rely on
        // the span being nonzero.
        if (dx == 0 && dy == 0) { g.fill(x0, y0, x0 + 1, y0 + 1, col); return; }
        // Pathological-length guard (perspective-exploded projections): skip the line.
        if (dx + dy > 16000) return;
        if (dx >= dy) { // mostly horizontal: one run per row, breaking when the row advances
            // Endpoints are swapped so x always increases. The slope is then at most 1 in
            // magnitude, and each step moves y by at most one row.
            if (x0 > x1) { int t = x0; x0 = x1; x1 = t; t = y0; y0 = y1; y1 = t; }
            double s = (y1 - y0) / (double) (x1 - x0);
            int runStart = x0, y = y0;
            for (int x = x0 + 1; x <= x1; x++) {
                int yy = (int) Math.round(y0 + s * (x - x0));
                // A fill is emitted only when the rounded row changes. A 10 px line that rises 1
                // px becomes two horizontal runs, not ten single pixels.
                if (yy != y) { g.fill(runStart, y, x, y + 1, col); runStart = x; y = yy; }
            }
            g.fill(runStart, y, x1 + 1, y + 1, col);
        } else { // mostly vertical: one run per column, breaking when the column advances
            if (y0 > y1) { int t = x0; x0 = x1; x1 = t; t = y0; y0 = y1; y1 = t; }
            double s = (x1 - x0) / (double) (y1 - y0);
            int runStart = y0, x = x0;
            for (int yy = y0 + 1; yy <= y1; yy++) {
                int xx = (int) Math.round(x0 + s * (yy - y0));
                if (xx != x) { g.fill(x, runStart, x + 1, yy, col); runStart = yy; x = xx; }
            }
            g.fill(x, runStart, x + 1, y1 + 1, col);
        }
    }

    private static void normalize(double[] v) {
        double len = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        // A zero-length vector is left unchanged rather than divided by zero.
        if (len > 1e-9) { v[0] /= len; v[1] /= len; v[2] /= len; }
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
