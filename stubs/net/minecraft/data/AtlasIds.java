// Stand-in for Minecraft's AtlasIds: the ids of the texture atlases.
package net.minecraft.data;

import net.minecraft.resources.Identifier;

public final class AtlasIds {
    private AtlasIds() {}

    public static final Identifier BLOCKS = Identifier.withDefaultNamespace("blocks");
    public static final Identifier PAINTINGS = Identifier.withDefaultNamespace("paintings");
}
