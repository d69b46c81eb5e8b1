// Stand-in for Minecraft's CompoundTag: named values, kept as JSON in the stand-in's world file.
package net.minecraft.nbt;

import com.google.gson.JsonObject;

public final class CompoundTag {
    private final JsonObject json;

    public CompoundTag() {
        this(new JsonObject());
    }

    public CompoundTag(JsonObject json) {
        this.json = json;
    }

    public JsonObject json() { return json; }

    public void putInt(String key, int value) { json.addProperty(key, value); }

    public void putString(String key, String value) { json.addProperty(key, value); }

    @Override public String toString() { return json.toString(); }
}
