/*
 * Builds and caches one 64×64 dynamic texture per camouflage block id for mannequin skins. get
 * checks the static cache first. On a miss, build resolves the block, and spriteImage takes the
 * sprite image of the first textured quad in the default state's model. build tiles that image
 * over the canvas and upload registers it with the texture manager under the mod's namespace. Any
 * failure along the way yields the shared white texture, which is created once on first need, and
 * nothing in this class removes cache entries.
 */
package net.dalriza.blockachameleon.client.render;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.mixin.client.SpriteContentsAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The mannequin's canvas mapping: take the camouflage block's sprite and tile
 * it across the whole 64×64 skin, so every body face gets the block's texture.
 */
public final class MannequinTextures {
    private MannequinTextures() {}

    private static final int SIZE = 64;
    private static final RandomSource RANDOM = RandomSource.create();
    /**
     * Maps a camouflage block id to its uploaded texture id; blocks that failed to build map to
     * the white texture id.
     */
    private static final Map<Identifier, Identifier> cache = new HashMap<>();
    private static Identifier whiteId;

    /** Null camo renders as the plain white mannequin. */
    public static Identifier get(Identifier camoBlockId) {
        if (camoBlockId == null) {
            return white();
        }
        Identifier cached = cache.get(camoBlockId);
        if (cached != null) {
            return cached;
        }
        Identifier built = build(camoBlockId);
        // A failed build is cached as white too, so a block without a usable sprite is not retried
        // on every frame.
        Identifier result = built != null ? built : white();
        cache.put(camoBlockId, result);
        return result;
    }

    private static Identifier white() {
        if (whiteId == null) {
            NativeImage img = new NativeImage(SIZE, SIZE, false);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    img.setPixelABGR(x, y, 0xFFFFFFFF);
                }
            }
            whiteId = upload("mannequin/white", img);
        }
        return whiteId;
    }

    private static Identifier build(Identifier camoBlockId) {
        Block block = BuiltInRegistries.BLOCK.getValue(camoBlockId);
        if (block == null) {
            return null;
        }
        NativeImage sprite = spriteImage(block.defaultBlockState());
        if (sprite == null) {
            return null;
        }

        int w = sprite.getWidth();
        int h = sprite.getHeight();
        // The tile is the sprite's shorter side. A 16×48 animated strip gives a tile of 16, so
        // only its top frame is read, and canvas pixel (37, 20) reads sprite pixel (5, 4). The max
        // with 1 keeps the modulo below from dividing by zero.
        int tile = Math.max(1, Math.min(w, h)); // animated strips read their first frame
        NativeImage skin = new NativeImage(SIZE, SIZE, false);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int argb = sprite.getPixel(x % tile, y % tile) | 0xFF000000; // opaque, regardless of the block's alpha
                // getPixel returns ARGB, but setPixelABGR expects ABGR, so the channels are
                // reordered first.
                skin.setPixelABGR(x, y, argbToAbgr(argb));
            }
        }
        // minecraft:stone becomes mannequin/minecraft_stone, so blocks with the same path in
        // different namespaces get separate ids.
        String path = "mannequin/" + camoBlockId.getNamespace() + "_" + camoBlockId.getPath();
        return upload(path, skin);
    }

    private static NativeImage spriteImage(BlockState state) {
        try {
            BlockStateModel model = Minecraft.getInstance().getModelManager()
                    .getBlockStateModelSet().get(state);
            if (model == null) {
                return null;
            }
            List<BlockStateModelPart> parts = new ArrayList<>();
            // Parts are collected with the shared random source, so a block with random model
            // variants uses whichever variant is drawn here.
            model.collectParts(RANDOM, parts);
            // For each part, the six directional faces are tried in Direction.values() order, then
            // the unculled quads. The first quad that yields an image wins.
            for (BlockStateModelPart part : parts) {
                for (Direction face : Direction.values()) {
                    NativeImage img = imageOf(part.getQuads(face));
                    if (img != null) {
                        return img;
                    }
                }
                NativeImage img = imageOf(part.getQuads(null));
                if (img != null) {
                    return img;
                }
            }
        } catch (Throwable ignored) {
            // Unusable model: fall back to white.
        }
        return null;
    }

    private static NativeImage imageOf(List<BakedQuad> quads) {
        if (quads == null || quads.isEmpty()) {
            return null;
        }
        // Only the first quad's sprite is read; other quads on the same face are ignored.
        TextureAtlasSprite sprite = quads.get(0).materialInfo().sprite();
        if (sprite == null) {
            return null;
        }
        // The accessor exposes the sprite contents' original image, which build then reads pixel
        // by pixel.
        return ((SpriteContentsAccessor) sprite.contents()).mecha$originalImage();
    }

    private static Identifier upload(String path, NativeImage image) {
        Identifier id = BlockaChameleon.id(path);
        // Registering under an id replaces any texture already held by the texture manager for
        // that id.
        DynamicTexture texture = new DynamicTexture(() -> "blockachameleon_" + path, image);
        Minecraft.getInstance().getTextureManager().register(id, texture);
        return id;
    }

    /**
     * Swaps the red and blue bytes and leaves alpha and green in place. For example, 0xFF112233
     * becomes 0xFF332211.
     */
    private static int argbToAbgr(int argb) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        return (a << 24) | (b << 16) | (g << 8) | r;
    }
}
