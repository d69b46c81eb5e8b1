// Stand-in for Minecraft's ValueOutput: where a block entity writes its data.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

public interface ValueOutput {
    void putInt(String key, int value);

    void putString(String key, String value);

    static ValueOutput of(CompoundTag tag) {
        return new ValueOutput() {
            @Override public void putInt(String key, int value) { tag.putInt(key, value); }

            @Override public void putString(String key, String value) { tag.putString(key, value); }
        };
    }
}
