// Stand-in for Minecraft's GuiGraphicsExtractor: puts no pixels, records the texts and widgets drawn, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> lines = new ArrayList<>();
    private String tooltip;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() { return guiWidth; }

    public int guiHeight() { return guiHeight; }

    public Matrix3x2fStack pose() { return pose; }

    /** Stand-in: a fill puts no pixels and is not printed. */
    public void fill(int x0, int y0, int x1, int y1, int color) {}

    /** Stand-in: an image puts no pixels and is not printed. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {}

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight, int color) {}

    /** Stand-in: an entity drawn into a GUI box puts no pixels and is not printed. */
    public void entity(EntityRenderState state, float scale, Vector3f translation, Quaternionf rotation,
                       Quaternionf cameraRotation, int x0, int y0, int x1, int y1) {}

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        lines.add("text \"" + ChatFormatting.stripFormatting(text) + "\" at " + at(x, y));
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    /** Stand-in: a widget (e.g. a button) of this kind drew its label in this box. */
    public void bc$widget(String kind, Component label, int x, int y, int width, int height) {
        lines.add(kind + " \"" + ChatFormatting.stripFormatting(label.getString()) + "\" at " + at(x, y)
                + " " + width + "x" + height);
    }

    /** Stand-in: the tooltip under the mouse, drawn last (after everything else this frame). */
    public void bc$tooltip(Component text, int mouseX, int mouseY) {
        tooltip = "tooltip \"" + ChatFormatting.stripFormatting(text.getString()) + "\" at " + at(mouseX, mouseY);
    }

    /** Stand-in: prints every text and widget label drawn this frame, in order, with its position. */
    public void bc$print() {
        for (String line : lines) System.out.println("[frame] " + line);
        if (tooltip != null) System.out.println("[frame] " + tooltip);
    }

    /** A GUI point through the current pose, as "x,y" in whole GUI pixels. */
    private String at(int x, int y) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        return Math.round(p.x) + "," + Math.round(p.y);
    }
}
