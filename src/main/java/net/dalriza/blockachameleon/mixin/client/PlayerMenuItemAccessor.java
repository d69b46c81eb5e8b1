package net.dalriza.blockachameleon.mixin.client;

import net.minecraft.client.gui.spectator.PlayerMenuItem;
import net.minecraft.client.multiplayer.PlayerInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the target of the spectator "Teleport to Player" list items. */
@Mixin(PlayerMenuItem.class)
public interface PlayerMenuItemAccessor {
    @Accessor("playerInfo")
    PlayerInfo mecha$playerInfo();
}
