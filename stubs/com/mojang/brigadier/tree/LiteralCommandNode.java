// Stand-in for Brigadier's LiteralCommandNode: a node matched by one exact word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Matches its literal text as a whole word.
 *
 * @param <S> the command source type
 */
public class LiteralCommandNode<S> extends CommandNode<S> {

    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    /**
     * Leaves the arguments map untouched, whereas Brigadier's literal node adds itself and its
     * matched range to the command context builder.
     */
    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + literal.length();
        boolean matches = reader.getString().startsWith(literal, start)
                && (end == reader.getString().length() || reader.getString().charAt(end) == ' ');
        if (!matches) {
            throw new CommandSyntaxException("Expected literal " + literal, reader.getString(), start);
        }
        reader.setCursor(end);
    }

    @Override
    public String toString() {
        return "<literal " + literal + ">";
    }
}
