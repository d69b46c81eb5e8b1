// Stand-in for Minecraft's Registry: an ordered id -> value map.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * There is no freeze check; the game refuses to register into a frozen registry.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key);
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        if (value instanceof Registered r) r.bc$registered(id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public Identifier getKey(T value) { return byValue.get(value); }

    /**
     * Unknown ids give null; in the game, defaulted registries such as blocks give their default
     * value instead.
     */
    public T getValue(Identifier id) { return byId.get(id); }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }

    /** Stand-in hook: a registered value learns its id (blocks, items and types print by id). */
    public interface Registered {
        void bc$registered(Identifier id);
    }
}
