/*
 * A HUD callback drives a state machine held in static fields: request arms a map id, and on each
 * rendered frame onFrame starts, advances or ends the orbit, turning the player one step and
 * reading back the previous frame. Readback finishes in a GPU callback, and JPEG encoding runs on
 * a background thread via CompletableFuture.runAsync. frameSettled counts results on the shared
 * Orbit, and the frame that completes the count posts the upload back to the client thread. Only
 * one orbit runs at a time: a request made during an orbit waits until it ends, and a later
 * request overwrites an earlier one that has not yet started.
 */
package net.dalriza.blockachameleon.client;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.game.PreviewStore;
import net.dalriza.blockachameleon.net.PreviewUploadPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Captures a 36-frame orbit of the local player for a preview map. Each frame
 * is read back from the main render target, downsampled to OUT_W x OUT_H,
 * encoded as JPEG, and all frames are uploaded once every one has settled.
 *
 * <p>Capture cycle: each HUD callback captures the frame rendered at the
 * previous step's yaw, then turns the player to the next step. After the
 * last frame the player's original rotation is restored. If any frame fails
 * to capture or encode, nothing is uploaded.</p>
 */
public final class PreviewCapture {
    /** Frames in the orbit. Capture steps by 360 / FRAMES degrees. */
    public static final int FRAMES = 36;
    public static final int STEP_DEG = 10;
    /** The size of each uploaded frame. */
    public static final int OUT_W = 512;
    public static final int OUT_H = 288;

    // GpuBuffer usage: map for reading, copy destination.
    private static final int USAGE_MAP_READ_COPY_DST = 1 | 8;

    /**
     * Tried in this order; the first quality whose output fits the cap wins.
     */
    private static final float[] QUALITIES = {0.85f, 0.70f, 0.55f, 0.40f, 0.25f};

    private PreviewCapture() {
    }

    /**
     * settled counts frames that finished either way, so it reaches FRAMES even when some fail,
     * and only the call that reaches it decides whether to upload.
     */
    private static final class Orbit {
        final int mapId;
        final byte[][] jpegs = new byte[FRAMES][];
        final AtomicInteger settled = new AtomicInteger();
        final AtomicBoolean failed = new AtomicBoolean();

        Orbit(int mapId) {
            this.mapId = mapId;
        }
    }

    /**
     * -1 means nothing is armed; volatile makes a map id written by request on another thread
     * visible to the next onFrame.
     */
    private static volatile int pendingMapId = -1;
    private static Orbit orbit;
    private static int step;
    /**
     * Player rotation from before the orbit, written back after the last frame.
     */
    private static float savedYRot;
    private static float savedYRotO;
    private static float savedHeadRot;
    private static float savedHeadRotO;
    /**
     * Frame 0 is taken at the player's own yaw, and frame k at baseYaw + k × 10 degrees.
     */
    private static float baseYaw;

    public static void register() {
        HudElementRegistry.attachElementBefore(VanillaHudElements.MISC_OVERLAYS,
                BlockaChameleon.id("preview_capture"),
            (g, delta) -> PreviewCapture.onFrame());
    }

    /** Arm a capture for the given preview map. */
    public static void request(int mapId) {
        pendingMapId = mapId;
    }

    private static void onFrame() {
        LocalPlayer player = Minecraft.getInstance().player;
        int armed = pendingMapId;
        // Starting needs a player and no running orbit; otherwise the request stays armed for a
        // later frame.
        if (armed >= 0 && orbit == null && player != null) {
            pendingMapId = -1;
            orbit = new Orbit(armed);
            step = 0;
            savedYRot = player.getYRot();
            savedYRotO = player.yRotO;
            savedHeadRot = player.yHeadRot;
            savedHeadRotO = player.yHeadRotO;
            baseYaw = savedYRot;
        }
        if (orbit == null) {
            return;
        }
        if (player == null) {
            // Frames already in flight still settle on the dropped Orbit, but its count can no
            // longer reach FRAMES, so nothing is uploaded.
            orbit = null; // Player vanished; abandon the orbit.
            return;
        }
        // The screen now shows the yaw set on the previous callback, so this reads frame step-1:
        // step 1 reads frame 0 and step 36 reads frame 35, giving 37 callbacks per orbit.
        if (step > 0) {
            captureFrame(orbit, step - 1);
        }
        if (step < FRAMES) {
            float yaw = baseYaw + step * (360.0f / FRAMES);
            player.setYRot(yaw);
            // The previous-tick fields get the same yaw, so rendering does not interpolate from
            // the old angle.
            player.yRotO = yaw;
            player.yHeadRot = yaw;
            player.yHeadRotO = yaw;
            step++;
        } else {
            player.setYRot(savedYRot);
            player.yRotO = savedYRotO;
            player.yHeadRot = savedHeadRot;
            player.yHeadRotO = savedHeadRotO;
            orbit = null;
        }
    }

    private static void captureFrame(Orbit target, int index) {
        try {
            RenderTarget renderTarget = Minecraft.getInstance().getMainRenderTarget();
            GpuTexture colorTexture = renderTarget == null ? null : renderTarget.getColorTexture();
            if (colorTexture == null) {
                frameSettled(target, index, null);
                return;
            }
            int tw = renderTarget.width;
            int th = renderTarget.height;
            int pixelSize = colorTexture.getFormat().pixelSize();
            // For example, 1920×1080 at 4 bytes per pixel needs 8,294,400 bytes; the long cast
            // keeps the product from overflowing int.
            long bytes = (long) tw * th * pixelSize;
            GpuBuffer buffer = RenderSystem.getDevice().createBuffer(() -> "Map preview readback",
                    USAGE_MAP_READ_COPY_DST, bytes);
            CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
            // The copy completes later; the callback maps the buffer, downsamples, closes the
            // buffer in every case, and then runs JPEG encoding off this thread.
            encoder.copyTextureToBuffer(colorTexture, buffer, 0L, () -> {
                BufferedImage image = null;
                try (GpuBuffer.MappedView view = encoder.mapBuffer(buffer, true, false)) {
                    image = downsample(view.data().order(ByteOrder.nativeOrder()), tw, th, pixelSize);
                } catch (Throwable ignored) {
                } finally {
                    buffer.close();
                }
                BufferedImage frame = image;
                CompletableFuture.runAsync(() -> frameSettled(target, index,
                    frame == null ? null : encodeJpeg(frame)));
            }, 0, 0, 0, tw, th);
        } catch (Throwable ignored) {
            // Any failure before the callback still settles the frame, so the count can reach
            // FRAMES.
            frameSettled(target, index, null);
        }
    }

    /**
     * Area-average the GPU readback down to the map size. The readback stores
     * rows bottom-up, so rows are flipped while reading.
     */
    private static BufferedImage downsample(ByteBuffer data, int tw, int th, int pixelSize) {
        BufferedImage image = new BufferedImage(OUT_W, OUT_H, BufferedImage.TYPE_INT_RGB);
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        for (int py = 0; py < OUT_H; py++) {
            // With th = 1080, output row 0 averages source rows 0–2 and row 1 averages rows 3–6
            // (3.75 rows per output row on average). Math.max keeps at least one row when the
            // source is smaller: with th = 144, output rows 0 and 1 both read source row 0.
            int sy0 = py * th / OUT_H;
            int sy1 = Math.max(sy0 + 1, (py + 1) * th / OUT_H);
            for (int px = 0; px < OUT_W; px++) {
                int sx0 = px * tw / OUT_W;
                int sx1 = Math.max(sx0 + 1, (px + 1) * tw / OUT_W);
                int r = 0;
                int g = 0;
                int b = 0;
                for (int sy = sy0; sy < sy1; sy++) {
                    long rowBase = (long) (th - 1 - sy) * tw;
                    for (int sx = sx0; sx < sx1; sx++) {
                        // The low byte is taken as red, bits 8–15 as green and bits 16–23 as blue;
                        // any fourth byte is ignored, and the result is packed as 0xRRGGBB.
                        int abgr = data.getInt((int) ((rowBase + sx) * pixelSize));
                        r += abgr & 0xFF;
                        g += (abgr >> 8) & 0xFF;
                        b += (abgr >> 16) & 0xFF;
                    }
                }
                int count = (sx1 - sx0) * (sy1 - sy0);
                // Integer division truncates each channel average.
                pixels[py * OUT_W + px] = ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
        return image;
    }

    /** Encode progressively lower quality until the frame fits the payload cap. */
    private static byte[] encodeJpeg(BufferedImage image) {
        // Each attempt uses a fresh writer, disposed in finally; an encoder error returns null at
        // once rather than trying a lower quality.
        for (float quality : QUALITIES) {
            ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
            ByteArrayOutputStream out = new ByteArrayOutputStream(24_576);
            try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(quality);
                writer.setOutput(ios);
                writer.write(null, new IIOImage(image, null, null), param);
            } catch (Throwable t) {
                return null;
            } finally {
                writer.dispose();
            }
            // Checked after try-with-resources has closed the stream, so out holds the complete
            // image; if no quality fits, the null return marks the frame failed.
            if (out.size() <= PreviewStore.MAX_FRAME_BYTES) {
                return out.toByteArray();
            }
        }
        return null;
    }

    private static void frameSettled(Orbit target, int index, byte[] jpeg) {
        if (jpeg == null) {
            target.failed.set(true);
        } else {
            target.jpegs[index] = jpeg;
        }
        // incrementAndGet hands out each count once, so exactly one call sees FRAMES and schedules
        // the upload.
        if (target.settled.incrementAndGet() < FRAMES) {
            return;
        }
        // Runs on the client thread. One failed frame drops the whole orbit; otherwise frames go
        // out in index order, each carrying its index, the total and the image size.
        Minecraft.getInstance().execute(() -> {
            if (target.failed.get()) {
                return;
            }
            for (int i = 0; i < FRAMES; i++) {
                ClientPlayNetworking.send(
                        new PreviewUploadPayload(target.mapId, i, FRAMES, OUT_W, OUT_H, target.jpegs[i]));
            }
        });
    }
}
