/*
 * Item type with no behavior beyond what the base Item class provides.
 */
package net.dalriza.blockachameleon.item;

import net.minecraft.world.item.Item;

public class ChameleonPencilItem extends Item {
    public ChameleonPencilItem(Properties properties) {
        super(properties);
    }
}
