package net.dalriza.blockachameleon.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

/**
 * The render type for painted skins: the skin texture drawn flat-lit, so the
 * painted colours show exactly as painted. One render type per texture.
 */
public final class UnlitSkinRenderType {
    private UnlitSkinRenderType() {}

    private static final Map<Identifier, RenderType> cache = new HashMap<>();

    public static RenderType get(Identifier texture) {
        return cache.computeIfAbsent(texture, t -> RenderType.create("blockachameleon_unlit_skin", t));
    }
}
