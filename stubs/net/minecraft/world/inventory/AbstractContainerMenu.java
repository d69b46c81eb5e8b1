// Stand-in for Minecraft's AbstractContainerMenu: slots a player clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {}

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) { return slots.get(index); }

    /** A click on a slot; the base menu swaps nothing. */
    public void clicked(int slotId, int button, ContainerInput input, Player player) {}

    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    public abstract boolean stillValid(Player player);

    public void broadcastChanges() {}

    public void removed(Player player) {}

    /** Stand-in: "0: Name x1, 1: ..." for the menu's non-empty slots. */
    public String describeSlots() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!stack.isEmpty()) sb.append(sb.length() == 0 ? "" : " | ").append(i).append(": ").append(stack);
        }
        return sb.toString();
    }
}
