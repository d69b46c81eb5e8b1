// Stand-in for Minecraft's Attribute: a named number with a default and bounds.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue, double min, double max) {}
