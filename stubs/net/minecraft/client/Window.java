// Stand-in for Minecraft's window: only its GUI-scaled size.
package net.minecraft.client;

public class Window {
    private final int width, height;

    public Window(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int getGuiScaledWidth() { return width; }

    public int getGuiScaledHeight() { return height; }
}
