// Stand-in for Minecraft's DynamicTexture: a texture made from a NativeImage the mod draws into.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final String label;
    private NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label.get();
        this.pixels = pixels;
        upload();
    }

    /** Stand-in: there is no GPU copy; an upload only checks there is an image. */
    public void upload() {
        if (pixels == null) throw new IllegalStateException("Texture " + label + " has no image");
    }

    public NativeImage getPixels() { return pixels; }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
