// Stand-in for Minecraft's GuiEventListener: a screen child that can take a click.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

    default boolean isMouseOver(double mouseX, double mouseY) { return false; }
}
