// Stand-in for Minecraft's PlayerInfo: a tab-list entry (profile, game mode, skin).
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private GameType gameMode = GameType.SURVIVAL;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile getProfile() { return profile; }

    public GameType getGameMode() { return gameMode; }

    public void bc$setGameMode(GameType mode) { gameMode = mode; }

    /**
     * This always gives the default skin, while the game's entry gives the profile's own skin.
     */
    public PlayerSkin getSkin() { return DefaultPlayerSkin.getDefaultSkin(); }
}
