// Stand-in for Minecraft's Items: the vanilla items the mod and the stand-in world use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    /**
     * This is a plain item, while vanilla's air item is an AirItem tied to the air block.
     */
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * This is a plain item, while vanilla's arrow is an ArrowItem.
     */
    public static final Item ARROW = register("arrow", new Item(new Item.Properties()));
    public static final Item PAINTING = register("painting", new HangingEntityItem(EntityType.PAINTING, new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item STONE_BRICKS = block(Blocks.STONE_BRICKS);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item STONE_BUTTON = block(Blocks.STONE_BUTTON);

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
    }
}
