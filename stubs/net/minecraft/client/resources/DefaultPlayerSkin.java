// Stand-in for Minecraft's DefaultPlayerSkin: the skin a player without one wears.
package net.minecraft.client.resources;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {}

    private static final Identifier STEVE = Identifier.withDefaultNamespace("textures/entity/player/wide/steve.png");
    private static final PlayerSkin DEFAULT = new PlayerSkin(new ClientAsset.ResourceTexture(STEVE, STEVE), PlayerModelType.WIDE);

    public static PlayerSkin getDefaultSkin() { return DEFAULT; }

    public static Identifier getDefaultTexture() { return STEVE; }
}
