/*
 * Registers the gun and the pencil as one-per-stack items when the class loads. init has an empty
 * body; calling it loads the class, which runs these registrations.
 */
package net.dalriza.blockachameleon.item;

import java.util.function.Function;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class ModItems {
    private ModItems() {}

    /** The seekers' paint gun. */
    public static final Item GUN = registerItem("gun", GunItem::new, new Item.Properties().stacksTo(1));

    /** The hiders' pencil: its use key opens the paint screen. */
    public static final Item CHAMELEON_PENCIL = registerItem("chameleon_pencil", ChameleonPencilItem::new,
            new Item.Properties().stacksTo(1));

    private static Item registerItem(String name, Function<Item.Properties, Item> factory, Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, BlockaChameleon.id(name));
        // The registry key is set on the properties before the factory runs, because the Item
        // constructor reads its id from them.
        Item item = factory.apply(props.setId(key));
        Registry.register(BuiltInRegistries.ITEM, key, item);
        return item;
    }

    public static void init() {}
}
