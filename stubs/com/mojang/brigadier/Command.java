// Stand-in for Brigadier's Command: the callback run when a command node is executed.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Code attached to a command node; runs when the input ends on that node.
 *
 * @param <S> the command source type
 */
@FunctionalInterface
public interface Command<S> {

    /**
     * Runs the command.
     *
     * @return a result value, handed back by {@code CommandDispatcher.execute}
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
