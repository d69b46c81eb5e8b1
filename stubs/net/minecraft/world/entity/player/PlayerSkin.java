// Stand-in for Minecraft's PlayerSkin: the body texture and arm model of a player's skin.
package net.minecraft.world.entity.player;

import java.util.Optional;

import net.minecraft.core.ClientAsset;

public record PlayerSkin(ClientAsset.Texture body, PlayerModelType model) {
    public PlayerSkin with(Patch patch) {
        return new PlayerSkin(patch.body().orElse(body), patch.model().orElse(model));
    }

    /** Stand-in: capes and elytras are not drawn, so a patch keeps only the body texture and the arm model. */
    public record Patch(Optional<ClientAsset.Texture> body, Optional<PlayerModelType> model) {
        public static Patch create(Optional<? extends ClientAsset.Texture> body, Optional<? extends ClientAsset.Texture> cape,
                                   Optional<? extends ClientAsset.Texture> elytra, Optional<PlayerModelType> model) {
            return new Patch(body.map(t -> t), model);
        }
    }
}
