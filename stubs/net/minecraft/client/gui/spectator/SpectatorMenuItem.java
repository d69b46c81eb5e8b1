// Stand-in for Minecraft's SpectatorMenuItem: an entry of a spectator menu page.
package net.minecraft.client.gui.spectator;

public interface SpectatorMenuItem {}
