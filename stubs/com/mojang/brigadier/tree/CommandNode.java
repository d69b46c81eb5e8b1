// Stand-in for Brigadier's CommandNode: one node of the command tree (children, command, requirement).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A node in the command tree. Children are kept by name, in the order they were added.
 *
 * @param <S> the command source type
 */
public abstract class CommandNode<S> {

    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement == null ? source -> true : requirement;
    }

    /** The node's name: the literal text, or the argument name. */
    public abstract String getName();

    /**
     * Consumes this node's text at the reader's cursor. Argument nodes store their
     * value in {@code arguments} under their name.
     *
     * @throws CommandSyntaxException if the input there does not fit this node
     */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    /** The command run when input ends at this node, or null. */
    public Command<S> getCommand() {
        return command;
    }

    /** True if {@code source} passes this node's requirement. */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** The children, in insertion order. */
    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    /**
     * Adds a child. If a child with the same name exists, the two are merged: the new
     * node's command (if any) replaces the old one and its children are added recursively.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> grandChild : node.getChildren()) {
            existing.addChild(grandChild);
        }
    }

    /**
     * The children worth trying for the next word: the literal child named exactly that
     * word if the source may use it, otherwise all argument children.
     */
    public List<CommandNode<S>> getRelevantNodes(StringReader reader, S source) {
        String input = reader.getString();
        int end = input.indexOf(' ', reader.getCursor());
        String word = input.substring(reader.getCursor(), end < 0 ? input.length() : end);
        CommandNode<S> named = children.get(word);
        if (named instanceof LiteralCommandNode && named.canUse(source)) {
            return List.of(named);
        }
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            if (child instanceof ArgumentCommandNode && child.canUse(source)) {
                arguments.add(child);
            }
        }
        return arguments;
    }
}
