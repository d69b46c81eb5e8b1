// Stand-in for Minecraft's DataComponentType: a typed slot of data on an item stack.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
    private DataComponentType() {}

    public static <T> Builder<T> builder() { return new Builder<>(); }

    public static class Builder<T> {
        /** The codec saves the component with the stack; the stand-in saves no stacks. */
        public Builder<T> persistent(Codec<T> codec) { return this; }

        public DataComponentType<T> build() { return new DataComponentType<>(); }
    }
}
