// Stand-in for Blaze3D's CommandEncoder: a read-back copies the blank frame (zero bytes) and calls back at once.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;

public class CommandEncoder {
    /** The texture holds no pixels: the region reads back as zero bytes (black); then the callback runs. */
    public void copyTextureToBuffer(GpuTexture source, GpuBuffer destination, long offset, Runnable callback,
                                    int mipLevel, int x, int y, int width, int height) {
        if (x < 0 || y < 0 || x + width > source.getWidth(mipLevel) || y + height > source.getHeight(mipLevel)) {
            throw new IllegalArgumentException("Copy region is outside the texture");
        }
        long bytes = (long) width * height * source.getFormat().pixelSize();
        if (offset + bytes > destination.size()) throw new IllegalArgumentException("Copy does not fit the buffer");
        ByteBuffer data = destination.bc$data();
        for (long i = offset; i < offset + bytes; i++) data.put((int) i, (byte) 0);
        callback.run();
    }

    public GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
        if (buffer.isClosed()) throw new IllegalStateException("Buffer already closed");
        ByteBuffer data = buffer.bc$data();
        return new GpuBuffer.MappedView() {
            @Override public ByteBuffer data() { return data; }

            @Override public void close() {}
        };
    }
}
