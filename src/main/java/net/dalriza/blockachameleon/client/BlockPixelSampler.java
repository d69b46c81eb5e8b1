package net.dalriza.blockachameleon.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;

import net.dalriza.blockachameleon.mixin.client.SpriteContentsAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

/**
 * Samples the colour of the block texel under a raycast hit.
 *
 * We find which baked quad of the hit face lies under the hit point and read
 * the sprite's texel there (times the block tint, if the quad is tinted). If no
 * quad matches, the face's first quad is sampled with a flat cube-face UV.
 *
 * Returns 0xRRGGBB. Never throws — any failure or transparent texel falls back
 * to the block's tint colour or its map colour.
 */
public final class BlockPixelSampler {

    private BlockPixelSampler() {}

    private static final RandomSource RANDOM = RandomSource.create();
    /** No tint colour available. */
    private static final int NO_TINT = -1;
    /** "This texel is transparent or unreadable — try the next candidate." */
    private static final int NO_TEXEL = 0x00000001;

    public static int sample(Level level, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        try {
            Direction face = hit.getDirection();
            Vec3 h = hit.getLocation();
            // These are hit coordinates relative to the block corner, in 0..1 for a hit on the
            // block's surface.
            double[] local = {h.x - pos.getX(), h.y - pos.getY(), h.z - pos.getZ()};

            BlockStateModel model = Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state);
            if (model != null) {
                List<BlockStateModelPart> parts = new ArrayList<>();
                // The parts are chosen with the shared RANDOM, which carries no position seed.
                model.collectParts(RANDOM, parts);

                // 1. First quad of the face whose surface lies under the hit point.
                int rgb = sampleQuads(collectFaceQuads(parts, face), local, level, pos, state);
                // NO_TEXEL also covers every quad missing the hit point, so step 2 runs then too.
                if (rgb != NO_TEXEL) return rgb;

                // 2. The face's first quad, sampled with a flat cube-face UV.
                BakedQuad quad = faceQuad(parts, face);
                if (quad != null) {
                    // The flat cube-face UV ignores the quad's own UV, so it matches the texture
                    // only where the quad spans the whole face with the whole sprite.
                    int fb = texelOf(quad, faceUv(face, h, pos), level, pos, state);
                    if (fb != NO_TEXEL) return fb;
                }
            }
        } catch (Throwable ignored) {
            // model/atlas edge case — fall back to tint or map colour below
        }
        return fallback(level, pos, state);
    }

    /**
     * Every quad of the given face: the culled quads for that face plus the
     * unculled quads pointing in that direction.
     */
    private static List<BakedQuad> collectFaceQuads(List<BlockStateModelPart> parts, Direction face) {
        List<BakedQuad> out = new ArrayList<>();
        for (BlockStateModelPart part : parts) {
            List<BakedQuad> culled = part.getQuads(face);
            // The culled list is already keyed by face, so its quads need no direction check.
            if (culled != null) out.addAll(culled);
            
            List<BakedQuad> unculled = part.getQuads(null);
            if (unculled != null) {
                for (BakedQuad q : unculled) if (q.direction() == face) out.add(q);
            }
        }
        return out;
    }

    /** First quad whose surface lies under the hit point AND exposes a texel there
     *  — so a transparent quad does not shadow a solid quad behind it. */
    private static int sampleQuads(List<BakedQuad> quads, double[] local, Level level, BlockPos pos, BlockState state) {
        for (BakedQuad quad : quads) {
            double[] uv = quadUv(quad, local);
            if (uv == null) continue;
            int rgb = texelOf(quad, uv, level, pos, state);
            if (rgb != NO_TEXEL) return rgb;
        }
        return NO_TEXEL;
    }

    /**
     * Sprite-relative (u,v) of {@code local} on the quad, if the point lies on
     * the quad's plane AND inside its rectangle, else null. Corner layout is
     * assumed to be corner0 origin, corner1 = +s, corner3 = +t.
     */
    private static double[] quadUv(BakedQuad quad, double[] local) {
        Vector3fc p0 = quad.position(0), p1 = quad.position(1), p3 = quad.position(3);
        double[] a = {p1.x() - p0.x(), p1.y() - p0.y(), p1.z() - p0.z()};
        double[] b = {p3.x() - p0.x(), p3.y() - p0.y(), p3.z() - p0.z()};
        double[] d = {local[0] - p0.x(), local[1] - p0.y(), local[2] - p0.z()};

        double aa = dot(a, a), bb = dot(b, b);
        // A zero-length edge gives no usable s or t axis, so the quad is treated as not under the
        // hit.
        if (aa < 1e-9 || bb < 1e-9) return null;
        // must lie on the plane
        double[] n = cross(a, b);
        double nn = Math.sqrt(dot(n, n));
        // The hit must lie within 0.02 block units of the quad's plane. When the edges are
        // parallel, nn is near zero and the plane test is skipped.
        if (nn > 1e-9 && Math.abs(dot(d, n) / nn) > 0.02) return null;

        double s = dot(d, a) / aa, t = dot(d, b) / bb;
        double eps = 1e-3;
        // The 1e-3 margin keeps hits exactly on a quad edge, where s or t is 0 or 1 up to
        // rounding, inside the quad.
        if (s < -eps || s > 1 + eps || t < -eps || t > 1 + eps) return null;

        // atlas UV interpolated from corner0 along corners 1 and 3
        double u0 = uOf(quad.packedUV(0)), v0 = vOf(quad.packedUV(0));
        double us = uOf(quad.packedUV(1)) - u0, vs = vOf(quad.packedUV(1)) - v0;
        double ut = uOf(quad.packedUV(3)) - u0, vt = vOf(quad.packedUV(3)) - v0;
        double atlasU = u0 + s * us + t * ut;
        double atlasV = v0 + s * vs + t * vt;

        TextureAtlasSprite sprite = quad.materialInfo().sprite();
        if (sprite == null) return null;
        double du = sprite.getU1() - sprite.getU0(), dv = sprite.getV1() - sprite.getV0();
        if (Math.abs(du) < 1e-9 || Math.abs(dv) < 1e-9) return null;
        // Atlas UV becomes sprite-relative UV. For example, with u0 0.25, u1 0.5 and atlasU 0.375,
        // u is 0.5.
        return new double[]{(atlasU - sprite.getU0()) / du, (atlasV - sprite.getV0()) / dv};
    }

    /**
     * The sprite texel at the sprite-relative (u,v), multiplied by the block
     * tint when the quad is tinted. {@link #NO_TEXEL} when the UV or image is
     * missing or the texel is (nearly) transparent.
     */
    private static int texelOf(BakedQuad quad, double[] uv, Level level, BlockPos pos, BlockState state) {
        if (uv == null) return NO_TEXEL;
        BakedQuad.MaterialInfo material = quad.materialInfo();
        TextureAtlasSprite sprite = material.sprite();
        NativeImage img = sprite == null ? null : ((SpriteContentsAccessor) sprite.contents()).mecha$originalImage();
        if (img == null) return NO_TEXEL;

        int w = sprite.contents().width(), h = sprite.contents().height();
        // Truncate and clamp. With w 16, u 1.0 gives 16, which is clamped to texel 15, and a
        // slightly negative u is clamped to 0.
        int px = Math.max(0, Math.min(w - 1, (int) (uv[0] * w)));
        int py = Math.max(0, Math.min(h - 1, (int) (uv[1] * h)));
        int argb = img.getPixel(px, py);
        // Alpha below 16 of 255 counts as transparent, so the caller moves on to the next quad or
        // to the fallback instead of returning a near-invisible colour.
        if ((argb >>> 24 & 0xFF) < 16) return NO_TEXEL;
        int rgb = argb & 0xFFFFFF;
        if (material.isTinted()) {
            int tint = tintColor(level, pos, state, material.tintIndex());
            if (tint != NO_TINT) rgb = multiply(rgb, tint);
        }
        return rgb;
    }

    /**
     * The packed UV holds u's float bits in the high 32 bits and v's in the low 32 bits.
     */
    private static double uOf(long packed) { return Float.intBitsToFloat((int) (packed >>> 32)); }
    private static double vOf(long packed) { return Float.intBitsToFloat((int) packed); }
    private static double dot(double[] x, double[] y) { return x[0] * y[0] + x[1] * y[1] + x[2] * y[2]; }
    private static double[] cross(double[] x, double[] y) {
        return new double[]{x[1] * y[2] - x[2] * y[1], x[2] * y[0] - x[0] * y[2], x[0] * y[1] - x[1] * y[0]};
    }

    /** Colour when the texture can't be sampled: the block's first tint, else its map colour. */
    private static int fallback(Level level, BlockPos pos, BlockState state) {
        int tint = tintColor(level, pos, state, 0);
        if (tint != NO_TINT) return tint;
        return mapColor(level, pos, state);
    }

    /**
     * Tint colour (e.g. biome grass/foliage) for the given tint index, evaluated
     * at the real world position. Returns 0xRRGGBB or -1.
     */
    private static int tintColor(Level level, BlockPos pos, BlockState state, int tintIndex) {
        // A negative tint index means the quad is untinted.
        if (!(level instanceof BlockAndTintGetter tintGetter) || tintIndex < 0) return NO_TINT;
        try {
            BlockColors colors = Minecraft.getInstance().getBlockColors();
            // With no tint sources registered, the block is untinted, so this returns before any
            // index lookup.
            if (colors.getTintSources(state).isEmpty()) return NO_TINT;
            BlockTintSource src = colors.getTintSource(state, tintIndex);
            // Masking drops alpha, so a real colour can never equal NO_TINT (-1).
            return src == null ? NO_TINT : src.colorInWorld(state, tintGetter, pos) & 0xFFFFFF;
        } catch (Throwable ignored) {
            return NO_TINT;
        }
    }

    private static int multiply(int a, int b) {
        // Each channel is scaled by the tint channel over 255. For example, 200 and 128 give 100,
        // and a channel of 255 leaves the other unchanged.
        int r = ((a >> 16 & 0xFF) * (b >> 16 & 0xFF)) / 255;
        int g = ((a >> 8 & 0xFF) * (b >> 8 & 0xFF)) / 255;
        int bl = ((a & 0xFF) * (b & 0xFF)) / 255;
        return (r << 16) | (g << 8) | bl;
    }

    /** Any baked quad pointing at the face: culled list first, then the unculled
     *  list; null when there is none. */
    private static BakedQuad faceQuad(List<BlockStateModelPart> parts, Direction face) {
        for (BlockStateModelPart part : parts) {
            List<BakedQuad> q = part.getQuads(face);
            // Any part's culled quad wins over every unculled quad.
            if (q != null && !q.isEmpty()) return q.get(0);
        }
        for (BlockStateModelPart part : parts) {
            List<BakedQuad> q = part.getQuads(null);
            if (q == null) continue;
            for (BakedQuad bq : q) if (bq.direction() == face) return bq;
        }
        return null;
    }

    /**
     * (u, v) in [0,1]² for the hit point on the given face, as on a full cube face.
     */
    private static double[] faceUv(Direction face, Vec3 hit, BlockPos pos) {
        double lx = hit.x - pos.getX();
        double ly = hit.y - pos.getY();
        double lz = hit.z - pos.getZ();
        return switch (face) {
            // Each face maps world axes to u and v, flipping whichever axis runs opposite to the
            // texture. UP uses x and z as they are, and NORTH mirrors x.
            case DOWN -> new double[]{lx, 1 - lz};
            case UP -> new double[]{lx, lz};
            case NORTH -> new double[]{1 - lx, 1 - ly};
            case SOUTH -> new double[]{lx, 1 - ly};
            case WEST -> new double[]{lz, 1 - ly};
            case EAST -> new double[]{1 - lz, 1 - ly};
        };
    }

    /** The block's map colour as 0xRRGGBB; white for {@link MapColor#NONE}. */
    private static int mapColor(Level level, BlockPos pos, BlockState state) {
        MapColor c = state.getMapColor(level, pos);
        // MapColor.NONE has no usable colour, so white is returned.
        return c == MapColor.NONE ? 0xFFFFFF : c.col & 0xFFFFFF;
    }
}
