// Stand-in for Brigadier's BoolArgumentType: a "true" / "false" argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses exactly "true" or "false". */
public final class BoolArgumentType implements ArgumentType<Boolean> {

    private BoolArgumentType() {
    }

    /** A boolean argument. */
    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    /** The boolean parsed for argument {@code name}. */
    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        return reader.readBoolean();
    }
}
