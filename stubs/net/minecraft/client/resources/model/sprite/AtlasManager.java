// Stand-in for Minecraft's AtlasManager: the texture atlases by id.
package net.minecraft.client.resources.model.sprite;

import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

/**
 * Only the blocks and paintings atlases exist here; the game has more, so other ids throw.
 */
public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = Map.of(
            AtlasIds.BLOCKS, new TextureAtlas(AtlasIds.BLOCKS, "block"),
            AtlasIds.PAINTINGS, new TextureAtlas(AtlasIds.PAINTINGS, "painting"));

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        TextureAtlas atlas = atlases.get(id);
        if (atlas == null) throw new IllegalArgumentException("No atlas " + id);
        return atlas;
    }
}
