// Stand-in for Minecraft's ItemStackRenderState: the item a hand shows this frame.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;

    public void clear() { stack = ItemStack.EMPTY; }

    /** Stand-in: what the item model resolver would fill in. */
    public void bc$set(ItemStack stack) { this.stack = stack; }

    public ItemStack bc$stack() { return stack; }
}
