// Stand-in for Minecraft's Button: a labelled box that runs its OnPress on a left click.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button implements Renderable, GuiEventListener {
    private final OnPress onPress;
    private final int x, y, width, height;
    private final Tooltip tooltip;
    private Component message;

    protected Button(Builder builder) {
        this.message = builder.message;
        this.onPress = builder.onPress;
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
        this.tooltip = builder.tooltip;
    }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void setMessage(Component message) { this.message = message; }

    public void onPress() { onPress.onPress(this); }

    /** Stand-in: draws its label as a widget line, and its tooltip while the mouse is over it. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.bc$widget("button", message, x, y, width, height);
        if (tooltip != null && isMouseOver(mouseX, mouseY)) graphics.bc$tooltip(tooltip.bc$message(), mouseX, mouseY);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Unlike the game's button, this one takes a left click whether or not it is active or
        // visible, and it plays no click sound.
        if (event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onPress();
        return true;
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        private Tooltip tooltip;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() { return new Button(this); }
    }
}
