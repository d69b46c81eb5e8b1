/*
 * Maps a hit position on a painting to one texel of its variant's sprite image and returns that
 * pixel's RGB. sample finds the sprite in the paintings atlas through spriteFor, turns the hit
 * into 0..1 coordinates with uv, and scales those to pixel indices. When the hit texel is nearly
 * transparent, averageColor supplies the mean opaque colour instead.
 */
package net.dalriza.blockachameleon.client;

import com.mojang.blaze3d.platform.NativeImage;

import net.dalriza.blockachameleon.mixin.client.ModelManagerAccessor;
import net.dalriza.blockachameleon.mixin.client.SpriteContentsAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.data.AtlasIds;
import net.minecraft.world.entity.decoration.painting.Painting;
import net.minecraft.world.entity.decoration.painting.PaintingVariant;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Pixel sampler for paintings.
 *
 * <p>Derives the clicked texel from the original image of the painting
 * variant's atlas sprite.</p>
 */
public final class PaintingPixelSampler {
    /**
     * Sentinel for an unknown colour; every RGB result lies in 0..0xFFFFFF, so -1 never collides
     * with one.
     */
    public static final int NONE = -1;

    private PaintingPixelSampler() {
    }

    /**
     * @return RGB pixel in the low 24 bits, NONE if unknown
     */
    public static int sample(Painting painting, Vec3 hitPos) {
        try {
            PaintingVariant variant = painting.getVariant().value();
            TextureAtlasSprite sprite = spriteFor(variant);
            if (sprite == null) return NONE;

            NativeImage img = ((SpriteContentsAccessor) sprite.contents()).mecha$originalImage();
            if (img == null) return NONE;

            int w = sprite.contents().width();
            int h = sprite.contents().height();
            double[] uv = uv(painting, hitPos);
            // Clamping after scaling keeps u = 1.0 inside the image: with w = 16, 1.0 * 16 = 16
            // becomes 15.
            int px = clamp((int) (uv[0] * w), 0, w - 1);
            int py = clamp((int) (uv[1] * h), 0, h - 1);
            int argb = img.getPixel(px, py);
            // Alpha below 16 counts as transparent, so the mean colour of the opaque pixels is
            // returned instead.
            if (((argb >>> 24) & 0xFF) < 16) return averageColor(img, w, h);
            return argb & 0x00FFFFFF;
        } catch (Throwable ignored) {
            // Any Throwable from the atlas lookup, the casts or the pixel reads becomes NONE
            // rather than propagating.
            return NONE;
        }
    }

    private static TextureAtlasSprite spriteFor(PaintingVariant variant) {
        TextureAtlas atlas = ((ModelManagerAccessor) Minecraft.getInstance().getModelManager()).mecha$atlasManager().getAtlasOrThrow(AtlasIds.PAINTINGS);
        return atlas.getSprite(variant.assetId());
    }

    private static double[] uv(Painting painting, Vec3 hitPos) {
        AABB box = painting.getBoundingBox();
        Direction dir = painting.getDirection();
        // A tiny floor on each span prevents division by zero along a flat box axis.
        double spanX = Math.max(1.0e-6, box.maxX - box.minX);
        double spanY = Math.max(1.0e-6, box.maxY - box.minY);
        double spanZ = Math.max(1.0e-6, box.maxZ - box.minZ);
        // v is measured down from the box top, matching image rows that start at the top.
        double v = (box.maxY - hitPos.y) / spanY;
        // Each horizontal facing picks the box axis lying across the painting and its orientation;
        // any other direction samples the horizontal centre.
        double u = switch (dir) {
            case SOUTH -> (hitPos.x - box.minX) / spanX;
            case NORTH -> (box.maxX - hitPos.x) / spanX;
            case EAST -> (box.maxZ - hitPos.z) / spanZ;
            case WEST -> (hitPos.z - box.minZ) / spanZ;
            default -> 0.5;
        };
        return new double[]{clamp01(u), clamp01(v)};
    }

    private static int averageColor(NativeImage img, int w, int h) {
        long r = 0;
        long g = 0;
        long b = 0;
        long n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = img.getPixel(x, y);
                if (((argb >>> 24) & 0xFF) < 16) continue;
                r += (argb >> 16) & 0xFF;
                g += (argb >> 8) & 0xFF;
                b += argb & 0xFF;
                n++;
            }
        }
        if (n == 0) return NONE;
        // Integer division floors each channel mean: r = 511 with n = 2 gives 255.
        return (int) (((r / n) << 16) | ((g / n) << 8) | (b / n));
    }

    private static int clamp(int value, int lo, int hi) {
        return Math.max(lo, Math.min(hi, value));
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }
}
