// Stand-in for Brigadier's RootCommandNode: the nameless top of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

/**
 * Holds the top-level commands; it never matches input itself.
 *
 * @param <S> the command source type
 */
public class RootCommandNode<S> extends CommandNode<S> {

    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) {
        // The root consumes nothing.
    }

    @Override
    public String toString() {
        return "<root>";
    }
}
