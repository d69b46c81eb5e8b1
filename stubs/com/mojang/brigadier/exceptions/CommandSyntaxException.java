// Stand-in for Brigadier's CommandSyntaxException: a parse or command error with optional input context.
package com.mojang.brigadier.exceptions;

/**
 * Thrown when command input cannot be parsed, or by a command itself.
 * When the input and cursor are known, {@link #getMessage()} appends a short
 * excerpt of the input ending at the cursor, marked with {@code <--[HERE]}.
 */
public class CommandSyntaxException extends Exception {

    private static final long serialVersionUID = 1L;

    /** How many characters of input before the cursor are shown in the context. */
    private static final int CONTEXT_LENGTH = 10;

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

    /** The message, followed by " at position N: ...&lt;--[HERE]" when the input is known. */
    @Override
    public String getMessage() {
        String context = getContext();
        if (context == null) {
            return rawMessage;
        }
        return rawMessage + " at position " + cursor + ": " + context;
    }

    /** The bare message without any input context. */
    public String getRawMessage() {
        return rawMessage;
    }

    /** The input text ending at the cursor (at most ten characters), or null without input. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int end = Math.min(cursor, input.length());
        StringBuilder text = new StringBuilder();
        if (end > CONTEXT_LENGTH) {
            text.append("...");
        }
        text.append(input, Math.max(0, end - CONTEXT_LENGTH), end);
        text.append("<--[HERE]");
        return text.toString();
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
