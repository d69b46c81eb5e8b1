// Stand-in for Minecraft's ItemStackTemplate: an item and count, detached from any stack.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack");
        return new ItemStackTemplate(stack.getItem(), stack.getCount());
    }
}
