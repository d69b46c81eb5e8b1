/*
 * Gives read access to a sprite's private original image through a Mixin-generated getter, reached
 * by casting SpriteContents to this interface.
 */
package net.dalriza.blockachameleon.mixin.client;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a sprite's original decoded image. */
@Mixin(SpriteContents.class)
public interface SpriteContentsAccessor {
    @Accessor("originalImage")
    NativeImage mecha$originalImage();
}
