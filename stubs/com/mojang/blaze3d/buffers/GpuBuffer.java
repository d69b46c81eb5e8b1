// Stand-in for Blaze3D's GpuBuffer: a block of zeroed bytes; a mapped view reads them back.
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    private final ByteBuffer data;
    private boolean closed;

    public GpuBuffer(int usage, long size) {
        this.data = ByteBuffer.allocate((int) size);
    }

    public long size() { return data.capacity(); }

    public boolean isClosed() { return closed; }

    @Override
    public void close() { closed = true; }

    /** Stand-in: the buffer's bytes, as a mapped view sees them. */
    public ByteBuffer bc$data() { return data.duplicate(); }

    public interface MappedView extends AutoCloseable {
        ByteBuffer data();

        @Override
        void close();
    }
}
