// Stand-in for Minecraft's PlayerMenuItem: a spectator menu entry that teleports to one player.
package net.minecraft.client.gui.spectator;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class PlayerMenuItem implements SpectatorMenuItem {
    private final PlayerInfo playerInfo;

    public PlayerMenuItem(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    @Override
    public Component getName() { return Component.literal(playerInfo.getProfile().name()); }
}
