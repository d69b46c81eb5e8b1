// Stand-in for Blaze3D's GpuTexture: a label, a format and a size; it holds no pixels (it reads back blank).
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    private final String label;
    private final TextureFormat format;
    private final int width, height;
    private boolean closed;

    public GpuTexture(String label, TextureFormat format, int width, int height) {
        this.label = label;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    public String getLabel() { return label; }

    public TextureFormat getFormat() { return format; }

    public int getWidth(int mipLevel) { return width >> mipLevel; }

    public int getHeight(int mipLevel) { return height >> mipLevel; }

    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }
}
