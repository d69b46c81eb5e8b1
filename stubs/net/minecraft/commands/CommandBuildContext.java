// Stand-in for Minecraft's CommandBuildContext (the registries commands may look into).
package net.minecraft.commands;

public final class CommandBuildContext {}
