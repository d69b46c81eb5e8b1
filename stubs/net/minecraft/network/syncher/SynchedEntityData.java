// Stand-in for Minecraft's SynchedEntityData: values kept in step between server and client copies.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    private final List<Object> values;
    private final List<EntityDataAccessor<?>> accessors;

    private SynchedEntityData(List<EntityDataAccessor<?>> accessors, List<Object> values) {
        this.accessors = accessors;
        this.values = values;
    }

    /** Ids are handed out per class, after those of its superclass, as the game does. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        // There is no upper bound; the game rejects ids above 254.
        int id;
        synchronized (ID_COUNTS) {
            int base = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_COUNTS.containsKey(c)) { base = ID_COUNTS.get(c); break; }
            }
            id = ID_COUNTS.getOrDefault(owner, base);
            ID_COUNTS.put(owner, id + 1);
        }
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) { return (T) values.get(accessor.id()); }

    /**
     * Stores the value without the game's dirty marking or its notice to the holder that a value
     * changed.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) { values.set(accessor.id(), value); }

    /** Copies every value across as encoded bytes (the stand-in's entity tracking). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyTo(SynchedEntityData other) {
        for (EntityDataAccessor accessor : accessors) {
            if (accessor == null) continue;
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            accessor.serializer().codec().encode(buf, get(accessor));
            other.set(accessor, accessor.serializer().codec().decode(buf));
        }
    }

    public static class Builder {
        private final List<EntityDataAccessor<?>> accessors = new ArrayList<>();
        private final List<Object> values = new ArrayList<>();

        public Builder(Object entity) {}

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            // A redefined id overwrites here, and gaps stay null; the game throws on a duplicate
            // id and, in build, on any id left undefined.
            while (values.size() <= accessor.id()) { values.add(null); accessors.add(null); }
            values.set(accessor.id(), value);
            accessors.set(accessor.id(), accessor);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(accessors, values); }
    }
}
