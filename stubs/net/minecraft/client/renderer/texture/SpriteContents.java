// Stand-in for Minecraft's SpriteContents: a sprite's name and its decoded image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.Identifier;

public class SpriteContents {
    private final Identifier name;
    private final NativeImage originalImage;

    public SpriteContents(Identifier name, NativeImage originalImage) {
        this.name = name;
        this.originalImage = originalImage;
    }

    public Identifier name() { return name; }

    public int width() { return originalImage.getWidth(); }

    public int height() { return originalImage.getHeight(); }
}
