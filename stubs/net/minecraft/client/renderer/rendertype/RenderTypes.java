// Stand-in for Minecraft's RenderTypes: the stock render types, by name and texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    private static final RenderType LIGHTNING = RenderType.create("lightning", null);

    public static RenderType entityCutoutNoCull(Identifier texture) { return RenderType.create("entity_cutout_no_cull", texture); }

    public static RenderType entityTranslucent(Identifier texture) { return RenderType.create("entity_translucent", texture); }

    public static RenderType itemEntityTranslucentCull(Identifier texture) {
        return RenderType.create("item_entity_translucent_cull", texture);
    }

    public static RenderType outline(Identifier texture) { return RenderType.create("outline", texture); }

    public static RenderType lightning() { return LIGHTNING; }
}
