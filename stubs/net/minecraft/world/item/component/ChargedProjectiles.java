// Stand-in for Minecraft's ChargedProjectiles: the ammunition loaded in a crossbow-like item.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStackTemplate;

public record ChargedProjectiles(List<ItemStackTemplate> items) {
    public static ChargedProjectiles of(ItemStackTemplate item) { return new ChargedProjectiles(List.of(item)); }
}
