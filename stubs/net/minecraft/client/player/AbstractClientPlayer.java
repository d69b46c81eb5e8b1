// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it (skin and game mode from its PlayerInfo).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile.name(), profile.id());
    }

    public PlayerInfo getPlayerInfo() {
        var connection = Minecraft.getInstance().getConnection();
        return connection == null ? null : connection.getPlayerInfo(getUUID());
    }

    public PlayerSkin getSkin() {
        PlayerInfo info = getPlayerInfo();
        // Without an entry, this stub gives one fixed default skin, while the game picks a default
        // skin by the player's UUID.
        return info == null ? DefaultPlayerSkin.getDefaultSkin() : info.getSkin();
    }

    private GameType gameMode() {
        PlayerInfo info = getPlayerInfo();
        return info == null ? GameType.SURVIVAL : info.getGameMode();
    }

    @Override public boolean isCreative() { return gameMode() == GameType.CREATIVE; }

    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
}
