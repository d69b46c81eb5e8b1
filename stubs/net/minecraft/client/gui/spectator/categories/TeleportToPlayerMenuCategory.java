// Stand-in for Minecraft's TeleportToPlayerMenuCategory: the spectator "Teleport to Player" list, one item a player not spectating.
package net.minecraft.client.gui.spectator.categories;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.spectator.PlayerMenuItem;
import net.minecraft.client.gui.spectator.SpectatorMenuItem;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameType;

/** Also the root page's item that opens this page. */
public class TeleportToPlayerMenuCategory implements SpectatorMenuItem {
    private final List<SpectatorMenuItem> items;

    public TeleportToPlayerMenuCategory(Collection<PlayerInfo> players) {
        List<SpectatorMenuItem> list = new ArrayList<>();
        for (PlayerInfo info : players) if (info.getGameMode() != GameType.SPECTATOR) list.add(new PlayerMenuItem(info));
        this.items = List.copyOf(list);
    }

    public List<SpectatorMenuItem> getItems() { return items; }

    @Override
    public Component getName() { return Component.literal("Teleport to Player"); }
}
