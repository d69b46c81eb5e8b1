// Stand-in for Brigadier's ArgumentType: turns the text at a reader's cursor into a typed value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Parser for one command argument.
 *
 * @param <T> the parsed value type
 */
public interface ArgumentType<T> {

    /** Reads this argument from the cursor, leaving the cursor just after it. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
