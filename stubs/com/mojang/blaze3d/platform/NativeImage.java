// Stand-in for Blaze3D's NativeImage: a plain int array of ABGR pixels (getPixel answers ARGB).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * useCalloc is ignored here; a Java int array always starts zeroed, while the real class picks
     * zeroed or uninitialised native memory.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid image size " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes a PNG or JPEG. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Not an image this reader knows");
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) out.setPixel(x, y, image.getRGB(x, y));
        }
        return out;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /** The pixel as ARGB. */
    public int getPixel(int x, int y) { return swapRedBlue(pixels[index(x, y)]); }

    /** Sets the pixel from ARGB. */
    public void setPixel(int x, int y, int argb) { pixels[index(x, y)] = swapRedBlue(argb); }

    public void setPixelABGR(int x, int y, int abgr) { pixels[index(x, y)] = abgr; }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    /** ARGB <-> ABGR. */
    private static int swapRedBlue(int c) {
        return (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF);
    }

    @Override
    public void close() { pixels = null; }
}
