// Stand-in for Minecraft's Permission: a named check at an op level.
package net.minecraft.server.permissions;

public record Permission(String name, int level) {}
