// Stand-in for Brigadier's StringReader: a cursor over command input with small token readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads tokens (words, numbers, booleans) from a string, left to right. */
public class StringReader {

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    /** Copies another reader, including its cursor position. */
    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    /** The whole input. */
    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /** The input from the cursor to the end. */
    public String getRemaining() {
        return string.substring(cursor);
    }

    /** True if at least {@code length} more characters are available. */
    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    /** True if another character is available. */
    public boolean canRead() {
        return canRead(1);
    }

    /** The character at the cursor, without moving. */
    public char peek() {
        return string.charAt(cursor);
    }

    /** Returns the character at the cursor and moves past it. */
    public char read() {
        return string.charAt(cursor++);
    }

    /** Moves past one character. */
    public void skip() {
        cursor++;
    }

    /** Reads a run of characters allowed in unquoted strings: 0-9 A-Z a-z _ - . + */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquotedChar(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /**
     * Reads a whole-number token. Fails with "Expected integer" when there is nothing to
     * read, or "Invalid integer 'x'" when the token is not a valid int.
     */
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && isNumberChar(peek())) {
            skip();
        }
        // Anything else glued to the number makes the whole token invalid.
        while (canRead() && peek() != ' ') {
            skip();
        }
        String token = string.substring(start, cursor);
        if (token.isEmpty()) {
            throw error("Expected integer", start);
        }
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid integer '" + token + "'", start);
        }
    }

    /** Reads "true" or "false"; anything else is an error. */
    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        String value = string.substring(start, cursor);
        if (value.isEmpty()) {
            throw error("Expected bool", start);
        }
        if (value.equals("true")) {
            return true;
        }
        if (value.equals("false")) {
            return false;
        }
        cursor = start;
        throw error("Invalid bool, expected true or false but found '" + value + "'", start);
    }

    private CommandSyntaxException error(String message, int at) {
        return new CommandSyntaxException(message, string, at);
    }

    private static boolean isNumberChar(char c) {
        return (c >= '0' && c <= '9') || c == '-' || c == '+';
    }

    private static boolean isUnquotedChar(char c) {
        return (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
                || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
