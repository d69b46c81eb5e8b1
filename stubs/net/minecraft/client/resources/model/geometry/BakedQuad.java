// Stand-in for Minecraft's BakedQuad: four corners (block-local positions, packed atlas UVs), a facing and a material.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public record BakedQuad(Vector3fc[] positions, long[] packedUVs, Direction direction, MaterialInfo materialInfo) {
    public Vector3fc position(int corner) { return positions[corner]; }

    /** u in the high 32 bits, v in the low 32 bits, each as float bits. */
    public long packedUV(int corner) { return packedUVs[corner]; }

    public static long packUV(float u, float v) {
        return ((long) Float.floatToRawIntBits(u) << 32) | (Float.floatToRawIntBits(v) & 0xFFFFFFFFL);
    }

    public record MaterialInfo(TextureAtlasSprite sprite, int tintIndex) {
        public boolean isTinted() { return tintIndex != -1; }
    }
}
