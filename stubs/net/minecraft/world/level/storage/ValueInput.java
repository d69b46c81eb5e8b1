// Stand-in for Minecraft's ValueInput: where a block entity reads its data back.
package net.minecraft.world.level.storage;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * Reads values from the tag's JSON view; offers only two reads, unlike Minecraft's much larger
 * ValueInput.
 */
public interface ValueInput {
    int getIntOr(String key, int fallback);

    Optional<String> getString(String key);

    static ValueInput of(CompoundTag tag) {
        return new ValueInput() {
            @Override public int getIntOr(String key, int fallback) {
                try {
                    return tag.json().has(key) ? tag.json().get(key).getAsInt() : fallback;
                } catch (RuntimeException e) {
                    return fallback;
                }
            }

            @Override public Optional<String> getString(String key) {
                return tag.json().has(key) && tag.json().get(key).isJsonPrimitive()
                        ? Optional.of(tag.json().get(key).getAsString()) : Optional.empty();
            }
        };
    }
}
