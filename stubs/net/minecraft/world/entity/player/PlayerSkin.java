// Stand-in for Minecraft's PlayerSkin: the textures and arm model of a player's skin.
package net.minecraft.world.entity.player;

import java.util.Optional;

import net.minecraft.core.ClientAsset;

public record PlayerSkin(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra, PlayerModelType model,
                         boolean secure) {
    public PlayerSkin with(Patch patch) {
        return new PlayerSkin(patch.body().orElse(body), patch.cape().orElse(cape), patch.elytra().orElse(elytra),
                patch.model().orElse(model), secure);
    }

    public record Patch(Optional<ClientAsset.Texture> body, Optional<ClientAsset.Texture> cape,
                        Optional<ClientAsset.Texture> elytra, Optional<PlayerModelType> model) {
        public static Patch create(Optional<? extends ClientAsset.Texture> body, Optional<? extends ClientAsset.Texture> cape,
                                   Optional<? extends ClientAsset.Texture> elytra, Optional<PlayerModelType> model) {
            return new Patch(body.map(t -> t), cape.map(t -> t), elytra.map(t -> t), model);
        }
    }
}
