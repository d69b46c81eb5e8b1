// Stand-in for Minecraft's SpectatorMenuItem: an entry of a spectator menu page.
package net.minecraft.client.gui.spectator;

import net.minecraft.network.chat.Component;

public interface SpectatorMenuItem {
    Component getName();
}
