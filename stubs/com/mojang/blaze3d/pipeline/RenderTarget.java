// Stand-in for Blaze3D's RenderTarget: the frame's size and its colour texture (which holds no pixels).
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

public class RenderTarget {
    public int width, height;
    private GpuTexture colorTexture;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public GpuTexture getColorTexture() {
        // This stub makes the texture on first use and remakes it after a size change. Blaze3D's
        // RenderTarget returns the texture its own create and resize calls made.
        if (colorTexture == null || colorTexture.getWidth(0) != width || colorTexture.getHeight(0) != height) {
            colorTexture = new GpuTexture("Main color", TextureFormat.RGBA8, width, height);
        }
        return colorTexture;
    }
}
