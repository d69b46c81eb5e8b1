// Stand-in for Minecraft's TextureAtlas: sprites read from assets/NS/textures/DIR/PATH.png; missing art is a blank 16x16.
package net.minecraft.client.renderer.texture;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

public class TextureAtlas {
    private final String directory;
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    /** directory: where the sprites' art lives under textures/, e.g. "painting". */
    public TextureAtlas(Identifier location, String directory) {
        this.directory = directory;
    }

    public TextureAtlasSprite getSprite(Identifier id) {
        return sprites.computeIfAbsent(id, this::load);
    }

    /** Each sprite fills the whole atlas (UV 0..1): there is no packing. */
    private TextureAtlasSprite load(Identifier id) {
        Identifier file = id.withPath("textures/" + directory + "/" + id.getPath() + ".png");
        NativeImage image = null;
        Optional<Resource> res = Minecraft.getInstance() == null ? Optional.empty()
                : Minecraft.getInstance().getResourceManager().getResource(file);
        if (res.isPresent()) {
            try (InputStream in = res.get().open()) {
                image = NativeImage.read(in);
            } catch (Exception ignored) {
                // unreadable art: the blank placeholder below
            }
        }
        if (image == null) image = new NativeImage(16, 16, false);
        return new TextureAtlasSprite(new SpriteContents(id, image), 0.0F, 1.0F, 0.0F, 1.0F);
    }
}
