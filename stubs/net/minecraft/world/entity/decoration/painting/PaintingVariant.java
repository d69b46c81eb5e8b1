// Stand-in for Minecraft's PaintingVariant: a picture's size in blocks.
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.resources.Identifier;

public record PaintingVariant(int width, int height, Identifier assetId) {}
