/*
 * Shows a hider a one-row chest menu with one icon per HiderSize, where each icon's slot index
 * equals the size's ordinal. clicked turns the first click on a filled top slot into a call to the
 * onPick callback and then closes the menu. It never passes clicks on to the normal container
 * logic, and shift-click returns nothing, so no item can enter or leave the menu.
 */
package net.dalriza.blockachameleon.game;

import java.util.function.Consumer;

import net.dalriza.blockachameleon.camo.HiderSize;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A single-row chest menu offering one slot per {@link HiderSize}, each labelled with
 * its height in blocks. Clicking a slot picks that size and closes the menu.
 *
 * Clicks never move items and shift-clicks are ignored, so nothing can be moved into
 * or out of the picker.
 */
public final class SizeSelectMenu extends ChestMenu {

    /**
     * Fixed at 9 to match the single row of GENERIC_9x1. In a chest menu, the container's slots
     * come first, so ids 0 to 8 are the picker and higher ids are the player's inventory.
     */
    private final int topSize;
    private final Consumer<HiderSize> onPick;
    /**
     * Makes sure the callback runs at most once, even if more clicks arrive before the close
     * reaches the client.
     */
    private boolean picked;

    private SizeSelectMenu(int syncId, Inventory playerInventory, SimpleContainer container, Consumer<HiderSize> onPick) {
        super(MenuType.GENERIC_9x1, syncId, playerInventory, container, 1);
        this.topSize = 9;
        this.onPick = onPick;
    }

    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Negative ids, such as clicks outside the window, and player-inventory slots fail this
        // test. Because super.clicked is never called, they do nothing at all.
        if (!picked && slotId >= 0 && slotId < topSize && slotId < HiderSize.values().length) {
            Slot slot = getSlot(slotId);
            if (!slot.getItem().isEmpty()) {
                picked = true;
                // The callback runs before the container closes, so the choice is recorded before
                // any close handling.
                onPick.accept(HiderSize.values()[slotId]);
                if (player instanceof ServerPlayer serverPlayer) {
                    serverPlayer.closeContainer();
                }
            }
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true, so the picker is not closed for distance or any other validity reason.
        return true;
    }

    /** Opens the size picker for a hider, calling back with their choice. */
    public static void open(ServerPlayer hider, Consumer<HiderSize> onPick) {
        HiderSize[] all = HiderSize.values();
        // Each opening gets its own container, so two hiders picking at once do not share icons.
        SimpleContainer container = new SimpleContainer(9);
        for (int i = 0; i < all.length; i++) {
            container.setItem(i, icon(all[i]));
        }
        hider.openMenu(new SimpleMenuProvider(
                (syncId, inv, player) -> new SizeSelectMenu(syncId, inv, container, onPick),
                Component.literal("Choose your size")));
    }

    private static ItemStack icon(HiderSize size) {
        // The stack count is ordinal + 1, so the first size shows 1 and the last shows 3. Because
        // the switch below must cover every constant, there are exactly three sizes.
        ItemStack stack = new ItemStack(iconItem(size), size.ordinal() + 1);
        stack.set(DataComponents.CUSTOM_NAME,
                Component.literal("§a" + size.label() + " §7(" + trim(size.blocksTall()) + " blocks tall)"));
        return stack;
    }

    private static Item iconItem(HiderSize size) {
        return switch (size) {
            case SMALL -> Items.STONE_BUTTON;
            case MEDIUM -> Items.STONE;
            case BIG -> Items.STONE_BRICKS;
        };
    }

    private static String trim(double d) {
        // Whole heights drop the ".0", so 2.0 shows as "2", while 1.5 stays "1.5".
        return d == Math.floor(d) ? String.valueOf((int) d) : String.valueOf(d);
    }
}
