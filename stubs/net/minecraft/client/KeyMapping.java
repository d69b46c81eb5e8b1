// Stand-in for Minecraft's KeyMapping: a named binding to a key, with its pressed state and queued clicks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
        ALL.add(this);
    }

    public boolean isDown() { return down; }

    /** True once per press since the last call. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) { return type != InputConstants.Type.MOUSE && event.key() == key; }

    /** The bound key's name as shown to the player, e.g. "B", "F4", "Left Shift", "Button 2". */
    public net.minecraft.network.chat.Component getTranslatedKeyMessage() {
        String shown;
        if (type == InputConstants.Type.MOUSE) shown = "Button " + (key + 1);
        else if (key >= org.lwjgl.glfw.GLFW.GLFW_KEY_F1 && key <= org.lwjgl.glfw.GLFW.GLFW_KEY_F25) shown = "F" + (key - org.lwjgl.glfw.GLFW.GLFW_KEY_F1 + 1);
        else if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE) shown = "Space";
        else if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT) shown = "Left Shift";
        else if (key == org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL) shown = "Left Control";
        else if (key > org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE && key < 127) shown = String.valueOf((char) key);
        else shown = "Key " + key;
        return net.minecraft.network.chat.Component.literal(shown);
    }

    /** Every key counts as let go (a screen opened). */
    public static void releaseAll() {
        for (KeyMapping k : ALL) k.down = false;
    }

    /** Stand-in: a key or mouse button went down or up. */
    public static void set(InputConstants.Type type, int key, boolean pressed) {
        for (KeyMapping k : ALL) {
            if (k.key == key && (k.type == InputConstants.Type.MOUSE) == (type == InputConstants.Type.MOUSE)) {
                if (pressed && !k.down) k.clickCount++;
                k.down = pressed;
            }
        }
    }

    public record Category(Identifier id) {
        public static final Category MOVEMENT = new Category(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));

        public static Category register(Identifier id) { return new Category(id); }
    }
}
