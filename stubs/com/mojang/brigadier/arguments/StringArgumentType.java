// Stand-in for Brigadier's StringArgumentType: a single word, a quotable phrase, or the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses text in one of three shapes; see {@link StringType}. */
public final class StringArgumentType implements ArgumentType<String> {

    /** How much input a string argument takes. */
    public enum StringType {
        /** One unquoted word. */
        SINGLE_WORD,
        /** One unquoted word, or a quoted phrase that may contain spaces. */
        QUOTABLE_PHRASE,
        /** Everything up to the end of the input. */
        GREEDY_PHRASE
    }

    private final StringType type;

    private StringArgumentType(StringType type) {
        this.type = type;
    }

    /** A single unquoted word. */
    public static StringArgumentType word() {
        return new StringArgumentType(StringType.SINGLE_WORD);
    }

    /** A word, or a phrase in double or single quotes. */
    public static StringArgumentType string() {
        return new StringArgumentType(StringType.QUOTABLE_PHRASE);
    }

    /** All remaining input, spaces included. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(StringType.GREEDY_PHRASE);
    }

    /** The string parsed for argument {@code name}. */
    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    public StringType getType() {
        return type;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        switch (type) {
            case GREEDY_PHRASE: {
                String rest = reader.getRemaining();
                reader.setCursor(reader.getString().length());
                return rest;
            }
            case QUOTABLE_PHRASE:
                return reader.readString();
            default:
                return reader.readUnquotedString();
        }
    }
}
