// Stand-in for Brigadier's CommandContext: the source, input and parsed arguments handed to a command.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a running command can see: who ran it, what was typed, and the argument values.
 *
 * @param <S> the command source type
 */
public class CommandContext<S> {

    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    /** Creates a context; {@code arguments} maps argument names to parsed values. */
    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = Collections.unmodifiableMap(new LinkedHashMap<>(arguments));
    }

    /** Whoever ran the command. */
    public S getSource() {
        return source;
    }

    /**
     * The parsed value of argument {@code name}.
     *
     * @throws IllegalArgumentException if there is no such argument or it has another type
     */
    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        if (value != null && !boxed(clazz).isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + value.getClass().getSimpleName() + ", not " + clazz);
        }
        @SuppressWarnings("unchecked")
        V result = (V) value;
        return result;
    }

    /** Maps primitive classes such as {@code int.class} to their wrapper classes. */
    private static Class<?> boxed(Class<?> clazz) {
        return MethodType.methodType(clazz).wrap().returnType();
    }
}
