// Stand-in for Minecraft's MouseHandler: buttons go to the open screen, else to the attack and use keys (a spectator's middle button: its menu).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;

    /** Stand-in: the cursor in GUI pixels (what the open screen's hover and clicks see). */
    public double bc$x, bc$y;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The cursor goes to the middle when a screen opens, as the game does. */
    public void bc$center() {
        bc$x = minecraft.getWindow().getGuiScaledWidth() / 2.0;
        bc$y = minecraft.getWindow().getGuiScaledHeight() / 2.0;
    }

    /** action 1 = press, 0 = release. */
    public void onButton(long handle, MouseButtonInfo rawButtonInfo, int action) {
        if (minecraft.screen != null) {
            MouseButtonEvent event = new MouseButtonEvent(bc$x, bc$y, rawButtonInfo);
            if (action == 1) minecraft.screen.mouseClicked(event, false);
            else minecraft.screen.mouseReleased(event);
            return;
        }
        if (rawButtonInfo.button() == 2 && minecraft.player != null && minecraft.player.isSpectator()) {
            if (action == 1) minecraft.gui.getSpectatorGui().onMouseMiddleClick();
            return;
        }
        KeyMapping.set(InputConstants.Type.MOUSE, rawButtonInfo.button(), action == 1);
    }

    private double accumulatedDX, accumulatedDY;

    /** Stand-in: the mouse moved by (dx, dy) pixels; the view turns at once. */
    public void bc$turn(double dx, double dy) {
        accumulatedDX += dx;
        accumulatedDY += dy;
        turnPlayer(1.0);
    }

    /** The accumulated mouse movement turns the player's view. */
    private void turnPlayer(double movementTime) {
        if (minecraft.player != null) minecraft.player.turn(accumulatedDX, accumulatedDY);
        accumulatedDX = 0;
        accumulatedDY = 0;
    }
}
