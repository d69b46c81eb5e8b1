// Stand-in for Minecraft's ChestMenu: a container's rows of nine, then the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ChestMenu extends AbstractContainerMenu {
    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        for (int i = 0; i < rows * 9; i++) addSlot(new Slot(container, i));
    }

    @Override public boolean stillValid(Player player) { return true; }
}
