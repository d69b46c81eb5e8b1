// Stand-in for Brigadier's CommandSyntaxException: a parse or command error with optional input context.
package com.mojang.brigadier.exceptions;

/** Thrown when command input cannot be parsed, or by a command itself; the input and cursor show where. */
public class CommandSyntaxException extends Exception {

    private final String rawMessage;
    private final String input;
    private final int cursor;

    /** Creates an exception without input context. */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    /** Creates an exception pointing at {@code cursor} within {@code input}. */
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The bare message without any input context. */
    public String getRawMessage() {
        return rawMessage;
    }

    /** The full input, or null when unknown. */
    public String getInput() {
        return input;
    }

    /** The cursor position within the input, or -1 when unknown. */
    public int getCursor() {
        return cursor;
    }
}
