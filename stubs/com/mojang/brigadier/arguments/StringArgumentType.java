// Stand-in for Brigadier's StringArgumentType: the rest of the input (the only shape the mod asks for).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {}

    /** All remaining input, spaces included. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    /** The string parsed for argument {@code name}. */
    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) {
        String rest = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return rest;
    }
}
