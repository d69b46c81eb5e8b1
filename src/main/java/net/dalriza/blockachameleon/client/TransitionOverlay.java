/*
 * Plays a timed, full-screen HUD transition and briefly forces the third-person camera. trigger()
 * builds randomized glyph, star and ring layouts, records the start time and switches the camera.
 * Each HUD frame, render() measures elapsed milliseconds and selects phases from the timeline
 * constants: ray burst, cell dissolve to black, drifting kana and stars with a walking player
 * model, then a fade back to the world. All state is static and shared between these methods;
 * startMs of -1 means idle, and reset() clears the layouts and restores the camera, which render()
 * also does itself once CAMERA_BACK is reached.
 */
package net.dalriza.blockachameleon.client;

import java.util.Random;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class TransitionOverlay {

    private TransitionOverlay() {}

    /**
     * Timeline in milliseconds since trigger(): the phases overlap (rays until 750, dissolve
     * 550–1000, full black until 3100, fade-out to 3800), and the camera is only restored at 4800.
     */
    private static final long RAYS_END = 750;
    private static final long DISSOLVE_START = 550;
    private static final long DISSOLVE_END = 1000;
    private static final long RING_GONE = 2200;
    private static final long VOID_END = 3100;
    private static final long TOTAL = 3800;
    private static final long CAMERA_BACK = 4800;

    private static final int KANA_COUNT = 330;
    private static final int BIG_KANA_COUNT = 10;
    private static final int STAR_COUNT = 800;
    private static final int RAY_COUNT = 26;
    private static final int RING_OUTER_COUNT = 46;
    private static final int RING_INNER_COUNT = 30;

    /**
     * Pool of single characters; every glyph picks one at random by index, so any character added
     * here can appear.
     */
    private static final String KANA =
            "アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホ"
                    + "マミムメモヤユヨラリルレロワヲンめかつちやれをぬはこ";

    private static final int ACCENT_RGB = 0xDCE86A;
    private static final int RED_DUST_RGB = 0xB03028;

    private record Glyph(
            char chr,
            float baseAngle,
            float angularSpeed,
            float radiusFrac,
            float drift,
            float scale,
            float flickerPhase,
            long fadeInAt,
            int rgb
    ) {
    }

    private record Star(
            float x01,
            float y01,
            float flickerPhase,
            int size,
            boolean red,
            long fadeInAt
    ) {
    }

    private record RingGlyph(
            char chr,
            int ringIndex,
            float angle0,
            float radiusJitter,
            int rgb
    ) {
    }

    /**
     * -1 means no transition is running; render() returns immediately in that state.
     */
    private static long startMs = -1;
    /**
     * Set once the arrival sparkles have fired so they spawn only once per run, not every frame
     * after VOID_END.
     */
    private static boolean sparklesDone;

    private static Glyph[] kana;
    private static Glyph[] bigKana;
    private static Star[] stars;
    private static RingGlyph[] ring;
    /**
     * Fixed per run so the dissolve hash gives each cell a stable threshold across frames.
     */
    private static int dissolveSeed;
    /**
     * Non-null only while this class owns a camera switch; it doubles as the guard that stops a
     * second trigger() from overwriting the player's original mode with THIRD_PERSON_BACK.
     */
    private static CameraType previousCamera;

    public static void register() {
        // addLast puts the overlay after the other registered HUD elements, so it draws over them.
        HudElementRegistry.addLast(BlockaChameleon.id("transition"), TransitionOverlay::render);
    }

    /**
     * Calling this again mid-run restarts the clock and regenerates every layout, but keeps the
     * camera mode remembered by the first call.
     */
    public static void trigger() {
        Random random = new Random();
        kana = makeCloud(random, KANA_COUNT, 0.6f, 1.3f);
        bigKana = makeCloud(random, BIG_KANA_COUNT, 2.8f, 4.4f);
        stars = makeStars(random);
        ring = makeRing(random);
        dissolveSeed = random.nextInt(1 << 20);
        startMs = System.currentTimeMillis();
        sparklesDone = false;
        Minecraft mc = Minecraft.getInstance();
        // Remember the player's camera mode and switch to third person for the transition.
        if (previousCamera == null) {
            previousCamera = mc.options.getCameraType();
            mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        }
        mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.ENDERMAN_TELEPORT, 0.55f, 0.5f));
    }

    /**
     * Stops the overlay and restores the camera; render() calls this once CAMERA_BACK is reached.
     */
    public static void reset() {
        startMs = -1;
        kana = null;
        bigKana = null;
        stars = null;
        ring = null;
        restoreCamera();
    }

    private static void restoreCamera() {
        if (previousCamera == null) return;
        Minecraft mc = Minecraft.getInstance();
        // Only undo our own third-person switch. If the player has pressed F5
        // meanwhile (or changed perspective in settings), theirs wins.
        if (mc.options.getCameraType() == CameraType.THIRD_PERSON_BACK) {
            mc.options.setCameraType(previousCamera);
        }
        previousCamera = null;
    }

    /**
     * Each glyph gets a random start angle, orbit speed of 0.03–0.15 rad/s and outward drift; the
     * square root of the radius spreads glyphs evenly by area, e.g. a roll of 0.25 gives
     * radiusFrac 0.5 × 1.05 = 0.525. fadeInAt falls in 550–1249 ms, so the cloud builds up after
     * the dissolve starts. About 15% use the accent colour.
     */
    private static Glyph[] makeCloud(Random random, int count, float minScale, float maxScale) {
        Glyph[] out = new Glyph[count];
        for (int i = 0; i < count; i++) {
            out[i] = new Glyph(
                    KANA.charAt(random.nextInt(KANA.length())),
                    random.nextFloat() * (float) (Math.PI * 2),
                    0.03f + random.nextFloat() * 0.12f,
                    (float) Math.sqrt(random.nextFloat()) * 1.05f,
                    0.01f + random.nextFloat() * 0.05f,
                    minScale + random.nextFloat() * (maxScale - minScale),
                    random.nextFloat() * (float) (Math.PI * 2),
                    DISSOLVE_START + random.nextInt(700),
                    random.nextFloat() < 0.15f ? ACCENT_RGB : 0xFFFFFF
            );
        }
        return out;
    }

    private static Star[] makeStars(Random random) {
        Star[] out = new Star[STAR_COUNT];
        for (int i = 0; i < STAR_COUNT; i++) {
            // Every fifth star is red and placed in the lower part of the screen.
            boolean red = (i % 5) == 0;
            // Red stars use x in [0.30, 0.85) and y in [0.55, 1.0) of the screen; the rest are
            // uniform. That is 160 of the 800 stars.
            float x = red ? 0.30f + random.nextFloat() * 0.55f : random.nextFloat();
            float y = red ? 0.55f + random.nextFloat() * 0.45f : random.nextFloat();
            out[i] = new Star(
                    x,
                    y,
                    random.nextFloat() * (float) (Math.PI * 2),
                    random.nextFloat() < 0.3f ? 2 : 1,
                    red,
                    DISSOLVE_START + random.nextInt(600)
            );
        }
        return out;
    }

    /**
     * The first 46 entries form the outer ring and the remaining 30 the inner one. Each is spaced
     * evenly at index × 2π / count with up to ±0.04 rad jitter and a radius factor in [0.965,
     * 1.035). The colour roll gives about 20% accent, 6% orange and the rest white.
     */
    private static RingGlyph[] makeRing(Random random) {
        RingGlyph[] out = new RingGlyph[RING_OUTER_COUNT + RING_INNER_COUNT];
        for (int i = 0; i < out.length; i++) {
            boolean outer = i < RING_OUTER_COUNT;
            int count = outer ? RING_OUTER_COUNT : RING_INNER_COUNT;
            int index = outer ? i : i - RING_OUTER_COUNT;
            float roll = random.nextFloat();
            int rgb = roll < 0.2f ? ACCENT_RGB
                    : roll < 0.26f ? 0xE8A050
                    : 0xFFFFFF;
            out[i] = new RingGlyph(
                    KANA.charAt(random.nextInt(KANA.length())),
                    outer ? 0 : 1,
                    index * (float) (Math.PI * 2) / count + (random.nextFloat() - 0.5f) * 0.08f,
                    1f + (random.nextFloat() - 0.5f) * 0.07f,
                    rgb
            );
        }
        return out;
    }

    /**
     * Draw order matters: stars, small kana and ring go under the player model, and the big kana
     * are drawn last so they pass in front of it.
     */
    private static void render(GuiGraphicsExtractor g, DeltaTracker delta) {
        if (startMs < 0) return;
        long t = System.currentTimeMillis() - startMs;
        if (t >= CAMERA_BACK) {
            reset();
            return;
        }

        Minecraft mc = Minecraft.getInstance();

        if (t >= TOTAL) {
            // The overlay is finished; the third-person camera stays until CAMERA_BACK.
            return;
        }

        int w = g.guiWidth();
        int h = g.guiHeight();
        float seconds = t / 1000f;

        if (t < RAYS_END) {
            drawRayBurst(g, t, seconds, w, h);
        }

        if (t >= DISSOLVE_START && t < DISSOLVE_END) {
            // Eased progress drives the cell dissolve; at t = 775 the input is 0.5 and ease gives
            // 0.5, so about half the cells are black.
            drawDissolve(g, w, h, ease((t - DISSOLVE_START) / (float) (DISSOLVE_END - DISSOLVE_START)));
        } else if (t >= DISSOLVE_END) {
            // Black stays opaque until 3100, then fades over 700 ms; at t = 3450 the input is 0.5,
            // so black is 1 − 0.5 = 0.5.
            float black = t < VOID_END ? 1f : 1f - ease((t - VOID_END) / (float) (TOTAL - VOID_END));
            fillScreen(g, w, h, black, 0x000000);
        }

        if (t > DISSOLVE_START && t < TOTAL - 450) {
            // Elements hold full alpha until 2850, then fall linearly to zero at 3350; at t = 3100
            // this is 250/500 = 0.5. The formula equals 1 at 2850, so there is no jump.
            float cloudAlpha = t < VOID_END - 250 ? 1f : Math.max(0f, (TOTAL - 450 - t) / 500f);
            drawStars(g, t, seconds, w, h, cloudAlpha);
            drawCloud(g, mc.font, kana, t, seconds, w, h, cloudAlpha);
            drawRing(g, mc.font, t, seconds, w, h, cloudAlpha);
            // The avatar cuts off at VOID_END instead of fading with cloudAlpha.
            if (t < VOID_END) {
                drawWalkingAvatar(g, mc, t, seconds, w, h);
            }
            drawCloud(g, mc.font, bigKana, t, seconds, w, h, cloudAlpha * 0.9f);
        }

        if (!sparklesDone && t >= VOID_END) {
            sparklesDone = true;
            spawnArrivalSparkles(mc);
        }
    }

    // Rotating rainbow rays radiating from a point just above the screen centre.
    private static void drawRayBurst(GuiGraphicsExtractor g, long t, float seconds, int w, int h) {
        // Rays grow with eased progress over 750 ms and fade in over the first 150 ms.
        float grow = ease(t / (float) RAYS_END);
        float alpha = t < 150 ? t / 150f : 1f;
        float cx = w / 2f;
        float cy = h * 0.46f;
        // Distance from the burst centre to a screen corner, plus 5%, so the longest rays reach
        // past the edges.
        float maxLen = (float) Math.sqrt(cx * cx + cy * cy) * 1.05f;
        float spin = seconds * 0.35f;
        for (int i = 0; i < RAY_COUNT; i++) {
            float angle = spin + i * (float) (Math.PI * 2) / RAY_COUNT;
            int rgb = hsv(i / (float) RAY_COUNT, 0.85f, 1f);
            // Fixed per-ray length factor between 0.75 and 1.0, so rays keep uneven lengths as
            // they grow.
            float len = maxLen * grow * (0.75f + 0.25f * Mth.sin(i * 2.7f));
            float cos = Mth.cos(angle);
            float sin = Mth.sin(angle);
            // Each ray is a row of squares 5 px apart starting 12 px from the centre; squares
            // widen from 1 to 6 px and lose up to 65% alpha toward maxLen.
            for (float r = 12; r < len; r += 5) {
                float frac = r / maxLen;
                int size = 1 + (int) (frac * 5);
                float a = alpha * (1f - frac * 0.65f);
                int argb = ((int) (a * 255) << 24) | rgb;
                int x = (int) (cx + cos * r);
                int y = (int) (cy + sin * r);
                g.fill(x, y, x + size, y + size, argb);
            }
        }
        // Stacked white layers form the bright core.
        for (int layer = 5; layer >= 1; layer--) {
            float radius = grow * 26f * layer;
            int a = (int) (alpha * 255 / (layer * 1.6f));
            g.fill(
                    (int) (cx - radius),
                    (int) (cy - radius * 0.8f),
                    (int) (cx + radius),
                    (int) (cy + radius * 0.8f),
                    (a << 24) | 0xFFFFFF
            );
        }
    }

    // Cells blink out in an order fixed by a hash of their position and the per-run seed.
    private static void drawDissolve(GuiGraphicsExtractor g, int w, int h, float progress) {
        final int cell = 10;
        for (int cy = 0; cy * cell < h; cy++) {
            for (int cx = 0; cx * cell < w; cx++) {
                int hash = (cx * 73856093) ^ (cy * 19349663) ^ dissolveSeed;
                // Takes 16 bits of the hash as a threshold in [0, 1]. A cell turns black once
                // progress passes its threshold, so the black area only grows as progress rises.
                float threshold = ((hash >>> 8) & 0xFFFF) / 65535f;
                if (threshold < progress) {
                    int x = cx * cell;
                    int y = cy * cell;
                    // Edge cells are clipped to the screen size.
                    g.fill(x, y, Math.min(x + cell, w), Math.min(y + cell, h), 0xFF000000);
                }
            }
        }
    }

    private static void fillScreen(GuiGraphicsExtractor g, int w, int h, float alpha, int rgb) {
        int a = (int) (Mth.clamp(alpha, 0f, 1f) * 255);
        // Skips near-invisible fills; an alpha of 0.01 gives a = 2 and draws nothing.
        if (a <= 2) return;
        g.fill(0, 0, w, h, (a << 24) | rgb);
    }

    private static void drawStars(GuiGraphicsExtractor g, long t, float seconds, int w, int h, float cloudAlpha) {
        if (stars == null) return;
        // Red stars fade out between 1.8s and 2.6s.
        float redAlpha = Mth.clamp((RING_GONE + 400 - t) / 800f, 0f, 1f);
        for (Star star : stars) {
            if (t < star.fadeInAt) continue;
            float flicker = 0.55f + 0.45f * Mth.sin(seconds * 2.8f + star.flickerPhase);
            // Red stars are additionally capped at 90% and scaled by redAlpha.
            float alpha = cloudAlpha * flicker * (star.red ? redAlpha * 0.9f : 1f);
            if (alpha < 0.05f) continue;
            int x = (int) (star.x01 * w);
            int y = (int) (star.y01 * h);
            int argb = ((int) (alpha * 255) << 24) | (star.red ? RED_DUST_RGB : 0xFFFFFF);
            g.fill(x, y, x + star.size, y + star.size, argb);
        }
    }

    private static void drawCloud(
            GuiGraphicsExtractor g,
            Font font,
            Glyph[] cloud,
            long t,
            float seconds,
            int w,
            int h,
            float cloudAlpha
    ) {
        if (cloud == null) return;
        float cx = w / 2f;
        float cy = h / 2f;
        // Orbit radius is scaled from the larger screen side, so a radiusFrac near 1.05 can sit
        // past the screen edge.
        float half = Math.max(w, h) * 0.62f;
        for (Glyph glyph : cloud) {
            if (t < glyph.fadeInAt) continue;
            // 250ms per-glyph fade-in.
            float in = Math.min(1f, (t - glyph.fadeInAt) / 250f);
            float flicker = 0.65f + 0.35f * Mth.sin(seconds * 2.2f + glyph.flickerPhase);
            float alpha = cloudAlpha * in * flicker;
            if (alpha < 0.05f) continue;

            float angle = glyph.baseAngle + glyph.angularSpeed * seconds;
            // The radius grows linearly with time by the glyph's drift rate, so the cloud slowly
            // expands while it rotates.
            float r = glyph.radiusFrac * half * (1f + glyph.drift * seconds);
            float px = cx + Mth.cos(angle) * r;
            float py = cy + Mth.sin(angle) * r;
            drawKana(g, font, glyph.chr, px, py, glyph.scale, ((int) (alpha * 255) << 24) | glyph.rgb);
        }
    }

    private static void drawRing(
            GuiGraphicsExtractor g,
            Font font,
            long t,
            float seconds,
            int w,
            int h,
            float cloudAlpha
    ) {
        if (ring == null || t >= RING_GONE) return;
        // Fades in over 350 ms from 550 ms and fades out over the last 600 ms before 2200 ms;
        // alpha is the product of both.
        float in = Mth.clamp((t - DISSOLVE_START) / 350f, 0f, 1f);
        float out = Mth.clamp((RING_GONE - t) / 600f, 0f, 1f);
        float alpha = cloudAlpha * in * out;
        if (alpha < 0.05f) return;

        // The ring drifts left and shrinks over its lifetime, scattering as it fades.
        float life = Mth.clamp((t - DISSOLVE_START) / (float) (RING_GONE - DISSOLVE_START), 0f, 1f);
        // Over its lifetime the ring centre moves from 0.37w to 0.29w and the outer radius shrinks
        // from 0.26h to 0.19h.
        float ringX = w * (0.37f - 0.08f * life);
        float ringY = h * 0.47f;
        float outerR = h * (0.26f - 0.07f * life);
        float spin = seconds * 0.4f;
        // As the fade-out runs, scatter rises from 1 to 1.8, pushing the glyphs outward while they
        // vanish.
        float scatter = 1f + (1f - out) * 0.8f;
        for (RingGlyph glyph : ring) {
            // The inner ring uses 55% of the outer radius and spins 1.4 times as fast.
            float r = (glyph.ringIndex == 0 ? outerR : outerR * 0.55f) * glyph.radiusJitter * scatter;
            float angle = glyph.angle0 + (glyph.ringIndex == 0 ? spin : spin * 1.4f);
            float px = ringX + Mth.cos(angle) * r;
            float py = ringY + Mth.sin(angle) * r * 0.96f;
            drawKana(g, font, glyph.chr, px, py, 0.7f, ((int) (alpha * 255) << 24) | glyph.rgb);
        }
    }

    /**
     * Pushes its own transform and pops it again, so translate and scale never leak into later
     * draws. The offsets of half the width and half the line height centre the character on (x,
     * y).
     */
    private static void drawKana(GuiGraphicsExtractor g, Font font, char chr, float x, float y, float scale, int argb) {
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(scale, scale);
        String s = String.valueOf(chr);
        g.text(font, s, -font.width(s) / 2, -font.lineHeight / 2, argb, false);
        pose.popMatrix();
    }

    private static void drawWalkingAvatar(
            GuiGraphicsExtractor g,
            Minecraft mc,
            long t,
            float seconds,
            int w,
            int h
    ) {
        if (mc.player == null) return;
        // Builds a fresh render state from the live player each frame, then overrides pose fields
        // so the model walks in place regardless of what the player is doing.
        EntityRenderState state = mc.getEntityRenderDispatcher().getRenderer(mc.player)
                .createRenderState(mc.player, 1f);
        // Clearing the shadow pieces and outline colour keeps the model from drawing a shadow or
        // glow on the HUD.
        state.shadowPieces.clear();
        state.outlineColor = 0;

        // depth runs 0→1 from 1000 to 3100 ms. Over that span the model shrinks from 0.42h to
        // 0.20h, moves from 0.58w to 0.50w, and its yaw eases from −22° to −8.8°.
        float depth = Mth.clamp((t - DISSOLVE_END) / (float) (VOID_END - DISSOLVE_END), 0f, 1f);
        float yaw = -22f * (1f - depth * 0.6f);
        float bob = 0f;
        if (state instanceof LivingEntityRenderState living) {
            living.bodyRot = yaw;
            living.yRot = yaw;
            living.xRot = 0f;
            living.walkAnimationSpeed = 1f;
            living.walkAnimationPos = seconds * 3.2f;
            // Render at unit scale, keeping the bounding box consistent with it.
            living.boundingBoxWidth /= living.scale;
            living.boundingBoxHeight /= living.scale;
            living.scale = 1f;
            // Absolute sine gives a two-beat bounce peaking at 0.05, with a period of about π/6.4
            // ≈ 0.49 s.
            bob = Math.abs(Mth.sin(seconds * 6.4f)) * 0.05f;
        }

        float size = h * (0.42f - 0.22f * depth);
        float centerX = w * (0.58f - 0.08f * depth);
        // Lifting by half the box height centres the model vertically; it relies on the box having
        // been rescaled above.
        Vector3f translation = new Vector3f(0f, state.boundingBoxHeight / 2f + bob, 0f);
        // Half a turn about Z stands the model upright in screen space, where y points down.
        Quaternionf flip = new Quaternionf().rotateZ((float) Math.PI);

        int cy = h / 2;
        // The draw box extends ±1.2·size horizontally and ±1.3·size vertically around the centre.
        g.entity(
                state,
                size,
                translation,
                flip,
                new Quaternionf(),
                (int) centerX - (int) (size * 1.2f),
                cy - (int) (size * 1.3f),
                (int) centerX + (int) (size * 1.2f),
                cy + (int) (size * 1.3f)
        );
    }

    private static void spawnArrivalSparkles(Minecraft mc) {
        if (mc.player == null || mc.level == null) return;
        // Plays at most once per run: render() sets sparklesDone before calling this, even when no
        // player or level exists.
        mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.PLAYER_LEVELUP, 1.6f, 0.35f));
        Random random = new Random();
        double px = mc.player.getX();
        double py = mc.player.getY() + 1.0;
        double pz = mc.player.getZ();
        // Fifty particles are placed in a box ±1.2 wide and ±1.1 tall around chest height.
        // Horizontal velocity points away from the player in proportion to the offset, and
        // vertical velocity is always upward at 0.02–0.05.
        for (int i = 0; i < 50; i++) {
            double dx = (random.nextDouble() - 0.5) * 2.4;
            double dy = (random.nextDouble() - 0.5) * 2.2;
            double dz = (random.nextDouble() - 0.5) * 2.4;
            // Client-side particles only.
            mc.level.addParticle(
                    ParticleTypes.END_ROD,
                    px + dx,
                    py + dy,
                    pz + dz,
                    dx * 0.04,
                    0.02 + random.nextDouble() * 0.03,
                    dz * 0.04
            );
        }
    }

    /**
     * Smoothstep on a clamped input: ease(0.25) = 0.0625 × 2.5 = 0.15625, and ease(0.5) = 0.5.
     */
    private static float ease(float x) {
        x = Mth.clamp(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    // HSV to packed RGB.
    private static int hsv(float hue, float sat, float val) {
        // Each channel is a clamped triangle of hue × 6; hue 0 gives r = 1, g = 0, b = 0 (red).
        // Saturation then pulls each channel toward 1: with sat 0.85, g becomes 0.15.
        float r = Math.abs(hue * 6f - 3f) - 1f;
        float gr = 2f - Math.abs(hue * 6f - 2f);
        float b = 2f - Math.abs(hue * 6f - 4f);
        r = Mth.clamp(r, 0f, 1f);
        gr = Mth.clamp(gr, 0f, 1f);
        b = Mth.clamp(b, 0f, 1f);
        r = ((r - 1f) * sat) + 1f;
        gr = ((gr - 1f) * sat) + 1f;
        b = ((b - 1f) * sat) + 1f;
        return ((int) (r * val * 255) << 16) | ((int) (gr * val * 255) << 8) | (int) (b * val * 255);
    }
}
