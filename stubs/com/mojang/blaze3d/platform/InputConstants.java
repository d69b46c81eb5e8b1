// Stand-in for Blaze3D's InputConstants: key codes (GLFW's) and the kinds of input.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    private InputConstants() {}

    public static final int KEY_B = GLFW.GLFW_KEY_B, KEY_C = GLFW.GLFW_KEY_C, KEY_F4 = GLFW.GLFW_KEY_F4, KEY_G = GLFW.GLFW_KEY_G,
            KEY_H = GLFW.GLFW_KEY_H, KEY_N = GLFW.GLFW_KEY_N, KEY_O = GLFW.GLFW_KEY_O, KEY_V = GLFW.GLFW_KEY_V,
            KEY_X = GLFW.GLFW_KEY_X, KEY_W = GLFW.GLFW_KEY_W, KEY_A = GLFW.GLFW_KEY_A, KEY_S = GLFW.GLFW_KEY_S,
            KEY_D = GLFW.GLFW_KEY_D, KEY_SPACE = GLFW.GLFW_KEY_SPACE, KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT,
            KEY_LCONTROL = GLFW.GLFW_KEY_LEFT_CONTROL;

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
