// Stand-in for Blaze3D's GpuTexture: a format and a size; it holds no pixels (it reads back blank).
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    private final TextureFormat format;
    private final int width, height;

    public GpuTexture(String label, TextureFormat format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public TextureFormat getFormat() { return format; }

    public int getWidth(int mipLevel) { return width >> mipLevel; }

    public int getHeight(int mipLevel) { return height >> mipLevel; }

    /**
     * Closing frees nothing in this stub; a real Blaze3D texture releases its GPU memory when
     * closed.
     */
    @Override
    public void close() {}
}
