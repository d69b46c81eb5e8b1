// Stand-in for Fabric API's VanillaHudElements: the ids of the vanilla HUD layers the mod places its own around.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    private VanillaHudElements() {}

    public static final Identifier MISC_OVERLAYS = Identifier.withDefaultNamespace("misc_overlays");
    public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");
}
