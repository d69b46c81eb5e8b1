// Stand-in for Minecraft's Options: key bindings and the few settings the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyUp = vanilla("key.forward", InputConstants.KEY_W);
    public final KeyMapping keyDown = vanilla("key.back", InputConstants.KEY_S);
    public final KeyMapping keyLeft = vanilla("key.left", InputConstants.KEY_A);
    public final KeyMapping keyRight = vanilla("key.right", InputConstants.KEY_D);
    public final KeyMapping keyJump = vanilla("key.jump", InputConstants.KEY_SPACE);
    public final KeyMapping keyShift = vanilla("key.sneak", InputConstants.KEY_LSHIFT);
    public final KeyMapping keySprint = vanilla("key.sprint", InputConstants.KEY_LCONTROL);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping[] keyHotbarSlots = new KeyMapping[9];
    public boolean hideGui;
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5);
    private final OptionInstance<Integer> guiScale = new OptionInstance<>(0);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options() {
        for (int i = 0; i < 9; i++) {
            // The game files these hotbar keys under the inventory category; this stub puts them
            // under gameplay.
            keyHotbarSlots[i] = new KeyMapping("key.hotbar." + (i + 1), InputConstants.Type.KEYSYM, org.lwjgl.glfw.GLFW.GLFW_KEY_1 + i,
                    KeyMapping.Category.GAMEPLAY);
        }
    }

    private static KeyMapping vanilla(String name, int key) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, key, KeyMapping.Category.MOVEMENT);
    }

    public OptionInstance<Double> gamma() { return gamma; }

    /** GUI Scale: 0 is auto (the largest that fits), else that scale. */
    public OptionInstance<Integer> guiScale() { return guiScale; }

    public CameraType getCameraType() { return cameraType; }

    public void setCameraType(CameraType type) { cameraType = type; }
}
