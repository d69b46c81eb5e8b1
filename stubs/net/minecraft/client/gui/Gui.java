// Stand-in for Minecraft's in-game HUD: the action bar line, the HUD elements and the spectator menu of a frame.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.spectator.SpectatorGui;
import net.minecraft.network.chat.Component;

public class Gui {
    private final Minecraft minecraft;
    private final SpectatorGui spectatorGui;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.spectatorGui = new SpectatorGui(minecraft);
    }

    public SpectatorGui getSpectatorGui() { return spectatorGui; }

    /**
     * The game shows this text above the hotbar; this stub only prints it without formatting and
     * ignores animateColor.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
        String name = minecraft.player == null ? "client" : minecraft.player.getScoreboardName();
        System.out.println("[" + name + " bar] " + ChatFormatting.stripFormatting(message.getString()));
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        HudElementRegistry.bc$extractAll(graphics, delta);
        spectatorGui.extractRenderState(graphics);
    }
}
