// Stand-in for Blaze3D's RenderSystem: the device and the sampler cache.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLER_CACHE = new SamplerCache();

    public static GpuDevice getDevice() { return DEVICE; }

    public static SamplerCache getSamplerCache() { return SAMPLER_CACHE; }
}
