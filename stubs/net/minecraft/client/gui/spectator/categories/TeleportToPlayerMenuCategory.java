// Stand-in for Minecraft's TeleportToPlayerMenuCategory: the spectator "Teleport to Player" list, one item a player.
package net.minecraft.client.gui.spectator.categories;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.spectator.PlayerMenuItem;
import net.minecraft.client.gui.spectator.SpectatorMenuItem;
import net.minecraft.client.multiplayer.PlayerInfo;

public class TeleportToPlayerMenuCategory {
    private final List<SpectatorMenuItem> items;

    public TeleportToPlayerMenuCategory(Collection<PlayerInfo> players) {
        List<SpectatorMenuItem> list = new ArrayList<>();
        for (PlayerInfo info : players) list.add(new PlayerMenuItem(info));
        this.items = List.copyOf(list);
    }

    public List<SpectatorMenuItem> getItems() { return items; }
}
