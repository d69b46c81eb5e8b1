/*
 * Lets the player paint a 64x64 canvas at 5 px per cell, pick colors from a palette laid out three
 * swatches per row, and send a copy of the pixels to the server. Edits go straight to the
 * ClientCanvas taken from ClientCanvasStore. The brush starts at ClientPaintState's last color and
 * is written back on save. The layout origins set in init are shared by the click, drag and render
 * code, so those places must agree on the same offsets.
 */
package net.dalriza.blockachameleon.client;

import net.dalriza.blockachameleon.net.CanvasPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class PaintScreen extends Screen {
    private static final int PX = 5;
    private static final int GRID = 64;
    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFFC0C0C0, 0xFF808080, 0xFF404040,
            0xFF000000, 0xFF6BBF59, 0xFF3C8C2F, 0xFF1E5C14,
            0xFF8B5A2B, 0xFF5A3A1A, 0xFF7FB2E5, 0xFF2E6FB0,
            0xFFE5C84F, 0xFFE57F2E, 0xFFB02E2E, 0xFF9B59B6,
            0xFFE58FB0, 0xFF2EB0A0
    };
    private static final int SWATCH = 18;

    private final ClientCanvas canvas = ClientCanvasStore.getOrCreateOwn();
    private int gridX, gridY;
    private int paletteX, paletteY;
    private int brush = ClientPaintState.getLastColor();

    public PaintScreen() {
        super(Component.literal("Chameleon Paint"));
    }

    @Override
    protected void init() {
        // The grid is centered, then shifted 60 px left to leave room for the palette on its
        // right; a width of 480 gives (480 - 320) / 2 - 60 = 20.
        gridX = (this.width - GRID * PX) / 2 - 60;
        gridY = (this.height - GRID * PX) / 2;
        paletteX = gridX + GRID * PX + 20;
        paletteY = gridY;

        // The three buttons sit 8 px below the grid, at gridX, gridX + 108 and gridX + 176.
        int by = gridY + GRID * PX + 8;
        this.addRenderableWidget(Button.builder(Component.literal("Save & Wear"), b -> save())
                .bounds(gridX, by, 100, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Clear"), b -> canvas.fill(0xFFFFFFFF))
                .bounds(gridX + 108, by, 60, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(gridX + 176, by, 60, 20).build());
    }

    private void save() {
        ClientPaintState.setLastColor(brush);
        // The pixel array is cloned, so strokes made after saving don't change the array handed to
        // the payload.
        ClientPlayNetworking.send(
                new CanvasPayload(
                        minecraft.player.getUUID(), canvas.pixels().clone()));
        // The screen stays open after saving.
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Canvas hits are checked before swatches, and anything else falls through to the buttons
        // via super.
        if (handlePaint(event.x(), event.y(), event.button())) return true;
        for (int i = 0; i < PALETTE.length; i++) {
            // Each swatch takes 20 px (18 plus a 2 px gap); index 7 sits in column 1, row 2, at
            // paletteX + 20, paletteY + 40.
            int px = paletteX + (i % 3) * (SWATCH + 2);
            int py = paletteY + (i / 3) * (SWATCH + 2);
            if (event.x() >= px && event.x() < px + SWATCH && event.y() >= py && event.y() < py + SWATCH) {
                brush = PALETTE[i];
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (handlePaint(event.x(), event.y(), event.button())) return true;
        return super.mouseDragged(event, dragX, dragY);
    }

    private boolean handlePaint(double mouseX, double mouseY, int button) {
        // floor so positions just left of / above the grid don't map to cell 0
        int cx = (int) Math.floor((mouseX - gridX) / PX);
        // Plain int casting would truncate -0.2 (one pixel left of the grid) to 0; floor gives -1,
        // which the bounds check rejects.
        int cy = (int) Math.floor((mouseY - gridY) / PX);
        // Returning false outside the grid lets the caller try the palette and the widgets.
        if (cx < 0 || cy < 0 || cx >= GRID || cy >= GRID) return false;
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            // Right-click is an eyedropper: it keeps the cell's RGB and forces the alpha to
            // opaque, so the brush may match no swatch, and then none is highlighted.
            brush = 0xFF000000 | (canvas.get(cx, cy) & 0xFFFFFF);
        } else {
            canvas.set(cx, cy, brush);
        }
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);

        // Canvas border
        g.fill(gridX - 2, gridY - 2, gridX + GRID * PX + 2, gridY + GRID * PX + 2, 0xFF202020);

        // Canvas pixels
        for (int y = 0; y < GRID; y++)
            for (int x = 0; x < GRID; x++)
                g.fill(gridX + x * PX, gridY + y * PX,
                       gridX + x * PX + PX, gridY + y * PX + PX,
                       canvas.get(x, y));

        // Palette
        for (int i = 0; i < PALETTE.length; i++) {
            int px = paletteX + (i % 3) * (SWATCH + 2);
            int py = paletteY + (i / 3) * (SWATCH + 2);
            g.fill(px, py, px + SWATCH, py + SWATCH, PALETTE[i]);
            // Only an exact color match gets the yellow 1 px bar drawn above its swatch.
            if (PALETTE[i] == brush)
                g.fill(px - 1, py - 1, px + SWATCH + 1, py, 0xFFFFFF00);
        }

        // Current brush preview
        int previewY = paletteY + ((PALETTE.length + 2) / 3) * (SWATCH + 2) + 6;
        g.fill(paletteX, previewY, paletteX + SWATCH, previewY + SWATCH, brush);
        // The mask drops the alpha byte, so exactly six hex digits are printed.
        g.text(font, String.format("#%06X", brush & 0xFFFFFF),
                paletteX + SWATCH + 6, previewY + 5, 0xFFFFFFFF);

        // Help text
        g.text(font, "L-click paint  R-click eyedrop", gridX, gridY - 14, 0xFFAAAAAA);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
