// Stand-in for Blaze3D's GpuSampler: how a texture is sampled (only recorded).
package com.mojang.blaze3d.textures;

public record GpuSampler(boolean clampToEdge, FilterMode filter) {}
