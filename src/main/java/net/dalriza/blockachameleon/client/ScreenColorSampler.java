package net.dalriza.blockachameleon.client;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.function.IntConsumer;

import net.minecraft.client.Minecraft;

/**
 * Reads the rendered frame colours under the cursor by copying a small
 * region of the main colour target into a staging buffer and reading it
 * back once the copy has completed.
 */
public final class ScreenColorSampler {

    private static final int USAGE_MAP_READ_COPY_DST = 1 << 0 | 1 << 3; // MAP_READ + COPY_DST
    private static final int RADIUS = 1; // 3x3 pixel neighbourhood

    private ScreenColorSampler() {}

    /**
     * Queues a sample centred on (guiX, guiY) in scaled-GUI space. Returns
     * immediately; the result arrives later via the consumer. If the sample
     * cannot be taken, the consumer is never invoked.
     */
    public static void sampleAsync(double guiX, double guiY, int guiW, int guiH,
                                   IntConsumer onColor) {
        try {
            Minecraft mc = Minecraft.getInstance();
            RenderTarget target = mc.getMainRenderTarget();
            GpuTexture colorTexture = target == null ? null : target.getColorTexture();
            if (colorTexture == null || guiW <= 0 || guiH <= 0) return;

            int tw = target.width;
            int th = target.height;

            // GUI scaled coords → physical pixels. GUI y is top-down;
            // texture y is bottom-up — flip.
            int physX = (int) (guiX / guiW * tw);
            int physY = th - 1 - (int) (guiY / guiH * th);
            int x0 = clamp(physX - RADIUS, 0, tw - 1);
            int y0 = clamp(physY - RADIUS, 0, th - 1);
            int x1 = clamp(physX + RADIUS, 0, tw - 1);
            int y1 = clamp(physY + RADIUS, 0, th - 1);
            int w = x1 - x0 + 1;
            int h = y1 - y0 + 1;
            if (w <= 0 || h <= 0) return;

            int pixelSize = colorTexture.getFormat().pixelSize();
            long bytes = (long) w * h * pixelSize;

            GpuBuffer buffer = RenderSystem.getDevice().createBuffer(
                    () -> "Eyedrop readback", USAGE_MAP_READ_COPY_DST, bytes);
            CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();

            encoder.copyTextureToBuffer(colorTexture, buffer, 0, () -> {
                try (GpuBuffer.MappedView view = encoder.mapBuffer(buffer, true, false)) {
                    ByteBuffer data = view.data().order(ByteOrder.nativeOrder());
                    int rgb = medianColor(data, w * h, pixelSize);
                    if (rgb >= 0) onColor.accept(rgb);
                } catch (Throwable ignored) {
                    // consumer not invoked → caller sees no update
                } finally {
                    buffer.close();
                }
            }, 0, x0, y0, w, h);
        } catch (Throwable ignored) {
            // never crash the UI for an eyedropper glitch
        }
    }

    /** Median-of-N: the actual pixel at the luminance median. */
    private static int medianColor(ByteBuffer data, int count, int pixelSize) {
        if (count <= 0) return -1;
        int[] colors = new int[count];
        // Sort by luminance to find the median; fast for small counts.
        long[] byLuma = new long[count];
        for (int i = 0; i < count; i++) {
            int abgr = data.getInt(i * pixelSize);
            int r = abgr & 0xFF, g = (abgr >> 8) & 0xFF, b = (abgr >> 16) & 0xFF;
            colors[i] = (r << 16) | (g << 8) | b;
            int luma = (54 * r + 183 * g + 19 * b) >> 8;
            byLuma[i] = ((long) luma << 20) | i; // pack luma + index
        }
        Arrays.sort(byLuma);
        int mid = (int) (byLuma[count / 2] & 0xFFFFF);
        return colors[mid];
    }

    private static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }
}
