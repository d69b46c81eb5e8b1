// Stand-in for Blaze3D's SamplerCache: hands out samplers by address and filter mode.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

public class SamplerCache {
    /**
     * A new sampler on every call here, while Blaze3D's SamplerCache hands back cached ones.
     */
    public GpuSampler getClampToEdge(FilterMode filter) { return new GpuSampler(true, filter); }

    public GpuSampler getRepeat(FilterMode filter) { return new GpuSampler(false, filter); }
}
