// Stand-in for Blaze3D's GpuDevice: makes buffers and command encoders; there is no GPU.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.buffers.GpuBuffer;

public class GpuDevice {
    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) { return new GpuBuffer(usage, size); }

    public CommandEncoder createCommandEncoder() { return new CommandEncoder(); }
}
