// Stand-in for Minecraft's Lightmap: how bright a light level looks in a dimension.
package net.minecraft.client.renderer;

import net.minecraft.world.level.dimension.DimensionType;

public final class Lightmap {
    private Lightmap() {}

    /** 0..1 for a light level 0..15, lifted by the dimension's ambient light. */
    public static float getBrightness(DimensionType dimension, int level) {
        float f = level / 15.0F;
        float curved = f / (4.0F - 3.0F * f);
        return curved + dimension.ambientLight() * (1.0F - curved);
    }
}
