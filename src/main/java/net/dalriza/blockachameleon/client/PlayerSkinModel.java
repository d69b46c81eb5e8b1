package net.dalriza.blockachameleon.client;

import java.util.ArrayList;
import java.util.List;

import net.dalriza.blockachameleon.camo.Poses;

/**
 * The player's skin boxes in body-local pixel space, for painting on the doll: 16 units per block,
 * feet at the origin, yaw removed, the body facing +Z with its right side toward -X.
 *
 * <p>Each part is the vanilla player-model cuboid (the base layer only — hat, jacket, sleeves and
 * pants are not modelled) with its texture offset in the standard 64x64 skin, posed by the pose id
 * the same way {@code PoseRig.applyLimbs} poses the live model: each part turns about its pivot
 * (neck for head and body, shoulders for the arms, hips for the legs). Part order 0-5: head, body,
 * right arm, left arm, right leg, left leg.
 *
 * <p>Model space is y-down with the front toward -Z; rendering flips it with {@code scale(-1, -1, 1)}
 * and a half turn, so a model point (x, y, z) sits at (x, 24 - y, -z) here and a part rotation
 * (xRot, yRot, zRot) becomes {@code Rz(-zRot) * Ry(-yRot) * Rx(xRot)}.
 */
public final class PlayerSkinModel {

    private PlayerSkinModel() {}

    /**
     * A ray hit on a skin box.
     *
     * @param x   skin pixel column (0..63) under the hit
     * @param y   skin pixel row (0..63) under the hit
     * @param t   ray distance to the hit, in units of the ray direction's length
     * @param rx0 left edge of the hit face's skin rect
     * @param ry0 top edge of the hit face's skin rect
     * @param rx1 right edge of the hit face's skin rect (exclusive)
     * @param ry1 bottom edge of the hit face's skin rect (exclusive)
     */
    public record Hit(int x, int y, double t, int rx0, int ry0, int rx1, int ry1) {}

    private static final int PARTS = 6;

    private static final float HALF_PI = (float) (Math.PI / 2);

    /** Skin texture offset (u, v) of each part's cube net. */
    private static final int[][] TEX = {
            {0, 0},   // head
            {16, 16}, // body
            {40, 16}, // right arm
            {32, 48}, // left arm
            {0, 16},  // right leg
            {16, 48}, // left leg
    };

    /**
     * The rest boxes of one arm width: per part {x0, y0, z0, x1, y1, z1, pivotX, pivotY, pivotZ}, in
     * body-local pixels. Slim arms are 3 wide and hang half a pixel lower, as in the vanilla mesh.
     */
    private static double[][] boxes(boolean slim) {
        // Slim arms span y 11.5..23.5 with the shoulder pivot at 21.5; wide arms span 12..24 with
        // the pivot at 22.
        double armTop = slim ? 23.5 : 24.0, armBottom = armTop - 12.0, shoulder = slim ? 21.5 : 22.0;
        double armW = slim ? 3.0 : 4.0;
        // Row order must match TEX and the part order 0-5. The legs are 4 wide about pivots at x =
        // ±1.9, so they overlap by 0.2 around x = 0; pick keeps the nearer hit there.
        return new double[][]{
                {-4, 24, -4, 4, 32, 4, 0, 24, 0},                                     // head
                {-4, 12, -2, 4, 24, 2, 0, 24, 0},                                     // body
                {-4 - armW, armBottom, -2, -4, armTop, 2, -5, shoulder, 0},           // right arm
                {4, armBottom, -2, 4 + armW, armTop, 2, 5, shoulder, 0},              // left arm
                {-3.9, 0, -2, 0.1, 12, 2, -1.9, 12, 0},                               // right leg
                {-0.1, 0, -2, 3.9, 12, 2, 1.9, 12, 0},                                // left leg
        };
    }

    /**
     * Each part's model rotation (xRot, yRot, zRot, radians) for a pose, as {@code PoseRig.applyLimbs}
     * sets it; parts a pose leaves alone stay at rest.
     */
    private static float[][] rotations(int pose) {
        // Java zero-fills the array, so every part a case does not set keeps rotation (0, 0, 0).
        float[][] r = new float[PARTS][3];
        switch (pose) {
            // The left limb always takes the negated zRot of the right one, so the pose stays
            // mirror-symmetric.
            case Poses.T_POSE -> { r[2][2] = HALF_PI; r[3][2] = -HALF_PI; }
            case Poses.ZOMBIE -> { r[2][0] = -HALF_PI; r[3][0] = -HALF_PI; }
            case Poses.WAVE -> r[2][2] = (float) (Math.PI * 3.0f / 4.0f);
            case Poses.HANDS_UP -> { r[2][2] = 2.7f; r[3][2] = -2.7f; }
            // STAR and LIE_FLAT share the same limb angles here.
            case Poses.STAR, Poses.LIE_FLAT -> {
                r[2][2] = 2.0f; r[3][2] = -2.0f;
                r[4][2] = 0.35f; r[5][2] = -0.35f;
            }
            case Poses.LIFT -> { r[2][2] = 3.05f; r[3][2] = -3.05f; }
            case Poses.FETAL -> {
                r[4][0] = -1.5708f; r[5][0] = -1.5708f;
                r[2][0] = -1.5708f; r[3][0] = -1.5708f;
                r[0][0] = 1.5708f;
            }
            case Poses.LOUNGE -> r[3][2] = -3.1416f;
            case Poses.SKULL -> {
                r[2][0] = -1.25f; r[2][1] = -0.6f;
                r[3][0] = -1.4f; r[3][1] = 0.6f;
            }
            default -> {
            }
        }
        return r;
    }

    /** Row-major body-local rotation matrix {@code Rz(-zRot) * Ry(-yRot) * Rx(xRot)} of a model rotation. */
    private static double[] matrix(float[] rot) {
        // xRot is kept while yRot and zRot are negated, following the model-to-body-local flip in
        // the class comment.
        double cx = Math.cos(rot[0]), sx = Math.sin(rot[0]);
        double cy = Math.cos(-rot[1]), sy = Math.sin(-rot[1]);
        double cz = Math.cos(-rot[2]), sz = Math.sin(-rot[2]);
        // Ry * Rx
        double[] yx = {
                cy, sy * sx, sy * cx,
                0, cx, -sx,
                -sy, cy * sx, cy * cx,
        };
        // m = rz * yx, both 3x3 and row-major, so m[i*3 + j] is row i, column j.
        double[] m = new double[9];
        double[] rz = {cz, -sz, 0, sz, cz, 0, 0, 0, 1};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m[i * 3 + j] = rz[i * 3] * yx[j] + rz[i * 3 + 1] * yx[3 + j] + rz[i * 3 + 2] * yx[6 + j];
            }
        }
        return m;
    }

    /**
     * The posed corners of every part's box, eight per part in part order; corner {@code i} of a box
     * takes its max x when bit 0 is set, max y for bit 1 and max z for bit 2.
     *
     * @return {x, y, z, part} per corner, in body-local pixels
     */
    public static List<double[]> corners(boolean slim, int pose) {
        double[][] boxes = boxes(slim);
        float[][] rots = rotations(pose);
        List<double[]> out = new ArrayList<>(PARTS * 8);
        for (int part = 0; part < PARTS; part++) {
            double[] b = boxes[part];
            double[] m = matrix(rots[part]);
            for (int i = 0; i < 8; i++) {
                // Coordinates are taken relative to the pivot so the part turns about it, and the
                // pivot is added back below. For example, corner 5 (bits 0 and 2) is max x, min y,
                // max z.
                double x = ((i & 1) != 0 ? b[3] : b[0]) - b[6];
                double y = ((i & 2) != 0 ? b[4] : b[1]) - b[7];
                double z = ((i & 4) != 0 ? b[5] : b[2]) - b[8];
                // The part index is stored as a double in the fourth slot.
                out.add(new double[]{
                        b[6] + m[0] * x + m[1] * y + m[2] * z,
                        b[7] + m[3] * x + m[4] * y + m[5] * z,
                        b[8] + m[6] * x + m[7] * y + m[8] * z,
                        part,
                });
            }
        }
        return out;
    }

    /**
     * The nearest skin texel along a ray.
     *
     * @param origin      ray start {x, y, z} in body-local pixels
     * @param dir         ray direction {x, y, z}; {@link Hit#t} is measured in its length
     * @param partEnabled which parts can be hit (0 head .. 5 left leg); null means all
     * @param slim        whether the arms are the 3-pixel slim ones
     * @param pose        the pose id
     * @return the nearest hit in front of the origin, or null when the ray meets no enabled part
     */
    public static Hit pick(double[] origin, double[] dir, boolean[] partEnabled, boolean slim, int pose) {
        double[][] boxes = boxes(slim);
        float[][] rots = rotations(pose);
        Hit best = null;
        for (int part = 0; part < PARTS; part++) {
            // A null array enables every part. Parts past the end of a shorter array stay enabled.
            if (partEnabled != null && part < partEnabled.length && !partEnabled[part]) continue;
            double[] b = boxes[part];
            double[] m = matrix(rots[part]);
            // Undo the part's rotation about its pivot (the transpose is the inverse).
            double px = origin[0] - b[6], py = origin[1] - b[7], pz = origin[2] - b[8];
            // Multiplying by the transpose moves the ray into the part's rest frame, so hitBox can
            // test an axis-aligned box.
            double[] o = {
                    b[6] + m[0] * px + m[3] * py + m[6] * pz,
                    b[7] + m[1] * px + m[4] * py + m[7] * pz,
                    b[8] + m[2] * px + m[5] * py + m[8] * pz,
            };
            // The direction is only rotated, never shifted by the pivot. A rotation keeps length,
            // so t stays comparable between parts.
            double[] d = {
                    m[0] * dir[0] + m[3] * dir[1] + m[6] * dir[2],
                    m[1] * dir[0] + m[4] * dir[1] + m[7] * dir[2],
                    m[2] * dir[0] + m[5] * dir[1] + m[8] * dir[2],
            };
            Hit hit = hitBox(o, d, b, TEX[part][0], TEX[part][1]);
            // A strict < means an equal t keeps the earlier part.
            if (hit != null && (best == null || hit.t() < best.t())) best = hit;
        }
        return best;
    }

    /** Slab test of an unrotated box, then the texel under the entry point; null on a miss or when the
     *  ray starts inside the box. */
    private static Hit hitBox(double[] o, double[] d, double[] b, int u, int v) {
        double tEnter = Double.NEGATIVE_INFINITY, tExit = Double.POSITIVE_INFINITY;
        int axis = -1;
        boolean fromMin = false;
        for (int a = 0; a < 3; a++) {
            double lo = b[a], hi = b[a + 3];
            // A component below 1e-12 counts as parallel. The ray then misses unless the origin
            // already lies within that slab.
            if (Math.abs(d[a]) < 1e-12) {
                if (o[a] < lo || o[a] > hi) return null; // parallel and outside this slab
                continue;
            }
            double ta = (lo - o[a]) / d[a], tb = (hi - o[a]) / d[a];
            // ta <= tb means the ray runs toward +axis and so enters through the box's min face on
            // this axis.
            boolean minFirst = ta <= tb;
            double near = minFirst ? ta : tb, far = minFirst ? tb : ta;
            // A strict > means that on an edge or corner tie the lower axis (x, then y, then z)
            // names the entered face.
            if (near > tEnter) { tEnter = near; axis = a; fromMin = minFirst; }
            tExit = Math.min(tExit, far);
        }
        // axis < 0 means no component could be tested. tEnter < 0 covers both an origin inside the
        // box and a box behind the ray.
        if (axis < 0 || tEnter > tExit || tEnter < 0) return null;

        double x = o[0] + d[0] * tEnter, y = o[1] + d[1] * tEnter, z = o[2] + d[2] * tEnter;
        // Rounding absorbs float error in the sizes. For example, 0.1 - (-3.9) can come out
        // slightly off 4 and still gives 4.
        int w = (int) Math.round(b[3] - b[0]), h = (int) Math.round(b[4] - b[1]), dp = (int) Math.round(b[5] - b[2]);
        int ox = texel(x - b[0], w), oxr = texel(b[3] - x, w);   // from the right side / from the left side
        // Skin rows grow downward while y grows upward, so rows are counted from the box's top.
        int oy = texel(b[4] - y, h);                             // rows run top to bottom
        int oz = texel(z - b[2], dp), ozr = texel(b[5] - z, dp);  // from the back / from the front

        // Cube net: top and bottom above, then right, front, left, back side by side.
        int rx0, ry0, rw, rh, tx, ty;
        // The key is axis * 2, plus 1 when the ray entered through the max face: 0 -X, 1 +X, 2 -Y,
        // 3 +Y, 4 -Z, 5 +Z.
        switch (axis * 2 + (fromMin ? 0 : 1)) {
            case 0 -> { rx0 = u; ry0 = v + dp; rw = dp; rh = h; tx = oz; ty = oy; }                   // -X: right side
            case 1 -> { rx0 = u + dp + w; ry0 = v + dp; rw = dp; rh = h; tx = ozr; ty = oy; }         // +X: left side
            case 2 -> { rx0 = u + dp + w; ry0 = v; rw = w; rh = dp; tx = ox; ty = oz; }               // -Y: bottom
            case 3 -> { rx0 = u + dp; ry0 = v; rw = w; rh = dp; tx = ox; ty = oz; }                   // +Y: top
            case 4 -> { rx0 = u + 2 * dp + w; ry0 = v + dp; rw = w; rh = h; tx = oxr; ty = oy; }      // -Z: back
            // For the body (u 16, v 16, w 8, h 12, dp 4) the front rect is (20, 20) to (28, 32).
            // For the head (u 0, v 0, all sizes 8) it is (8, 8) to (16, 16).
            default -> { rx0 = u + dp; ry0 = v + dp; rw = w; rh = h; tx = ox; ty = oy; }              // +Z: front
        }
        // x and y are absolute skin texels. rx1 and ry1 are one past the rect.
        return new Hit(rx0 + tx, ry0 + ty, tEnter, rx0, ry0, rx0 + rw, ry0 + rh);
    }

    /** Whole texels along a face edge, clamped to {@code 0..size-1}. */
    private static int texel(double offset, int size) {
        // The floor runs before the clamp, so a slightly negative offset gives 0. A hit exactly on
        // the far edge, where offset equals size, maps to the last texel rather than size.
        return Math.max(0, Math.min(size - 1, (int) Math.floor(offset)));
    }
}
