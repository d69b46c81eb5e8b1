// Stand-in for Minecraft's PlayerMenuItem: a spectator menu entry that teleports to one player.
package net.minecraft.client.gui.spectator;

import net.minecraft.client.multiplayer.PlayerInfo;

public class PlayerMenuItem implements SpectatorMenuItem {
    private final PlayerInfo playerInfo;

    public PlayerMenuItem(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }
}
