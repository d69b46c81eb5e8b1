// Stand-in for Minecraft's GameRenderer: a frame is the world, the HUD and the open screen; what they draw is printed.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LevelRenderer levelRenderer;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.levelRenderer = new LevelRenderer(minecraft);
    }

    public Camera getMainCamera() { return mainCamera; }

    private boolean printing;

    /** Whether this frame prints what it draws (the typed "frame"), or renders quietly (every client tick). */
    public boolean bc$printing() { return printing; }

    /** One frame, with the mouse at (mouseX, mouseY) in GUI pixels. */
    public void render(DeltaTracker delta, int mouseX, int mouseY, boolean print) {
        printing = print;
        float partial = delta.getGameTimeDeltaPartialTick(true);
        if (minecraft.level != null && minecraft.getCameraEntity() != null) {
            mainCamera.setup(minecraft.getCameraEntity(), partial);
            if (print) System.out.printf("[frame] camera at %.1f,%.1f,%.1f yaw %.0f pitch %.0f%n", mainCamera.position().x,
                    mainCamera.position().y, mainCamera.position().z, mainCamera.getYRot(), mainCamera.getXRot());
            levelRenderer.renderLevel(mainCamera, delta);
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight());
        if (minecraft.level != null && !minecraft.options.hideGui) minecraft.gui.extractRenderState(graphics, delta);
        if (minecraft.screen != null) minecraft.screen.extractRenderState(graphics, mouseX, mouseY, partial);
        if (print) graphics.bc$print();
    }
}
