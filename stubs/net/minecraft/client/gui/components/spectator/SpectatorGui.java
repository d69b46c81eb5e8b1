// Stand-in for Minecraft's SpectatorGui: a spectator's hotbar menu, opened by the middle button, paged by the number keys.
package net.minecraft.client.gui.components.spectator;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.spectator.SpectatorMenuItem;
import net.minecraft.client.gui.spectator.categories.TeleportToPlayerMenuCategory;

public class SpectatorGui {
    private final Minecraft minecraft;
    /** The open page's items; null while the menu is closed. */
    private List<SpectatorMenuItem> page;

    public SpectatorGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Opens the menu on its root page, or closes it. */
    public void onMouseMiddleClick() {
        page = page == null ? List.of(new TeleportToPlayerMenuCategory(minecraft.getConnection().getOnlinePlayers())) : null;
    }

    /** Number key slot + 1 on the open page: a category opens its page. */
    public void onHotbarSelected(int slot) {
        if (page != null && slot < page.size() && page.get(slot) instanceof TeleportToPlayerMenuCategory category) page = category.getItems();
    }

    /** The open page's items along the hotbar, in order. */
    public void extractRenderState(GuiGraphicsExtractor graphics) {
        if (page == null || !minecraft.player.isSpectator()) return;
        for (int i = 0; i < page.size(); i++) {
            graphics.bc$widget("spectator " + (i + 1), page.get(i).getName(), graphics.guiWidth() / 2 - 91 + i * 20,
                    graphics.guiHeight() - 22, 20, 22);
        }
    }
}
