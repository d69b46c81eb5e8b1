// Stand-in for Minecraft's GameModeCommand: /gamemode <survival|creative|adventure|spectator> [player], for ops.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class GameModeCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> gamemode = Commands.literal("gamemode")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        for (GameType type : GameType.values()) {
            // The optional target here is one player, where Minecraft's /gamemode takes a selector
            // for several players.
            gamemode.then(Commands.literal(type.getName())
                    .executes(ctx -> set(ctx.getSource(), ctx.getSource().getPlayerOrException(), type))
                    .then(Commands.argument("target", EntityArgument.player())
                            .executes(ctx -> set(ctx.getSource(), EntityArgument.getPlayer(ctx, "target"), type))));
        }
        dispatcher.register(gamemode);
    }

    private static int set(CommandSourceStack source, ServerPlayer player, GameType type) {
        if (!player.setGameMode(type)) return 0;
        source.sendSuccess(() -> Component.literal("Set " + player.getScoreboardName() + "'s game mode to " + type.getName()), true);
        return 1;
    }
}
