// Stand-in for Minecraft's window: its size in pixels and the GUI scale that gives the GUI-scaled size.
package net.minecraft.client;

public class Window {
    private final int width, height;
    private int guiScale;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        this.guiScale = calculateScale(0);
    }

    /** The GUI Scale option's scale: that one, or the largest that keeps the GUI 320x240 or more (0, or one too big). */
    public int calculateScale(int option) {
        int scale = 1;
        while (scale != option && width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        return scale;
    }

    public void setGuiScale(int scale) { guiScale = scale; }

    public int getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() { return width / guiScale; }

    public int getGuiScaledHeight() { return height / guiScale; }
}
