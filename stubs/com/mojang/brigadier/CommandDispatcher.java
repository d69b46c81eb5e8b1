// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses input and runs commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the command tree and executes input against it. Words are separated by single
 * spaces; at each node an exactly matching literal child wins, otherwise the argument
 * children are tried in order.
 *
 * @param <S> the command source type
 */
public class CommandDispatcher<S> {

    private static final char SEPARATOR = ' ';
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command";
    private static final String INCORRECT_ARGUMENT = "Incorrect argument for command";
    private static final String TRAILING_DATA = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /**
     * Adds a top-level command. A command with the same name as an existing one is merged into it.
     *
     * @return the node built from {@code command}
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses {@code input} (without a leading slash) and runs the command it ends on.
     *
     * @return the command's result
     * @throws CommandSyntaxException if the input does not form a complete command, or the command fails
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parseNodes(root, null, reader, source, new LinkedHashMap<>());
        if (parse.reader.canRead()) {
            if (parse.error != null) {
                throw parse.error;
            }
            String message = parse.node == null ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT;
            throw new CommandSyntaxException(message, input, parse.reader.getCursor());
        }
        if (parse.node == null || parse.node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND, input, parse.reader.getCursor());
        }
        return parse.node.getCommand().run(new CommandContext<>(source, input, parse.arguments));
    }

    /**
     * Tries every relevant child of {@code node} at the reader's cursor and returns the best
     * outcome: one that used up all the input if possible, then one without an error.
     *
     * @param matched the last node matched so far (null while still at the root)
     */
    private Parse<S> parseNodes(CommandNode<S> node, CommandNode<S> matched, StringReader reader, S source,
            Map<String, Object> arguments) {
        Parse<S> best = null;
        CommandSyntaxException firstError = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader, source)) {
            StringReader childReader = new StringReader(reader);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(childReader, childArguments);
                if (childReader.canRead() && childReader.peek() != SEPARATOR) {
                    throw new CommandSyntaxException(TRAILING_DATA, reader.getString(), childReader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                if (firstError == null) {
                    firstError = e;
                }
                continue;
            }
            Parse<S> candidate;
            if (childReader.canRead(2)) {
                childReader.skip();
                candidate = parseNodes(child, child, childReader, source, childArguments);
            } else {
                candidate = new Parse<>(child, childArguments, childReader, null);
            }
            if (best == null || candidate.rank() < best.rank()) {
                best = candidate;
            }
        }
        if (best != null) {
            return best;
        }
        return new Parse<>(matched, arguments, reader, firstError);
    }

    /** Where a parse attempt ended: last matched node, arguments so far, reader position and any error. */
    private static final class Parse<S> {
        final CommandNode<S> node;
        final Map<String, Object> arguments;
        final StringReader reader;
        final CommandSyntaxException error;

        Parse(CommandNode<S> node, Map<String, Object> arguments, StringReader reader,
                CommandSyntaxException error) {
            this.node = node;
            this.arguments = arguments;
            this.reader = reader;
            this.error = error;
        }

        /** Lower is better: finishing the input matters most, then having no error. */
        int rank() {
            return (reader.canRead() ? 2 : 0) + (error != null ? 1 : 0);
        }
    }
}
