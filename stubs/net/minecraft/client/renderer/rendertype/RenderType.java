// Stand-in for Minecraft's RenderType: plain data, a name and a texture id (null for untextured ones).
package net.minecraft.client.renderer.rendertype;

import java.util.Objects;

import net.minecraft.resources.Identifier;

/**
 * This is only a name and a texture, while Minecraft's RenderType also carries the GPU pipeline
 * state it draws with.
 */
public final class RenderType {
    private final String name;
    private final Identifier texture;

    private RenderType(String name, Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType create(String name, Identifier texture) { return new RenderType(name, texture); }

    public String name() { return name; }

    public Identifier texture() { return texture; }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType other && name.equals(other.name) && Objects.equals(texture, other.texture);
    }

    @Override
    public int hashCode() { return Objects.hash(name, texture); }

    @Override
    public String toString() { return texture == null ? name : name + " " + texture; }
}
