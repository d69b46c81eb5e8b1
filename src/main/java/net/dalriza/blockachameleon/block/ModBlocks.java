/*
 * Registers four blocks, each with a block item under the same identifier, and three block entity
 * types each bound to one of those blocks. Everything is registered by static field initializers,
 * which run when the class is first loaded; init exists only to trigger that load. Static fields
 * initialize in the order they are written, so the block fields must stay above the block entity
 * types that reference them, or those types would be built with null blocks.
 */
package net.dalriza.blockachameleon.block;

import java.util.function.Function;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {
    private ModBlocks() {}

    public static final Block MANNEQUIN = registerBlock("mannequin", MannequinBlock::new,
            BlockBehaviour.Properties.of().strength(0.8f).noOcclusion());

    public static final Block SEEKER_BLOCK = registerBlock("seeker_block", SeekerBlock::new,
            BlockBehaviour.Properties.of().strength(0.6f).noOcclusion().lightLevel(s -> 6));

    public static final Block SETUP_BLOCK = registerBlock("setup_block", SetupBlock::new,
            BlockBehaviour.Properties.of().strength(1.2f).noOcclusion());

    /** Invisible, player-passable wall hiders can run through (seekers are blocked). */
    public static final Block PHASE_BLOCK = registerBlock("phase_block", PhaseBlock::new,
            BlockBehaviour.Properties.of().strength(0.6f).noOcclusion());

    public static final BlockEntityType<MannequinBlockEntity> MANNEQUIN_BE = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            BlockaChameleon.id("mannequin"),
            FabricBlockEntityTypeBuilder.create(MannequinBlockEntity::new, MANNEQUIN).build());

    public static final BlockEntityType<SeekerBlockEntity> SEEKER_BE = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            BlockaChameleon.id("seeker_block"),
            FabricBlockEntityTypeBuilder.create(SeekerBlockEntity::new, SEEKER_BLOCK).build());

    public static final BlockEntityType<PhaseBlockEntity> PHASE_BE = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            BlockaChameleon.id("phase_block"),
            FabricBlockEntityTypeBuilder.create(PhaseBlockEntity::new, PHASE_BLOCK).build());

    /**
     * Registers the block and its item under one identifier, so for name "seeker_block" both end
     * up as blockachameleon:seeker_block.
     */
    private static Block registerBlock(String name, Function<BlockBehaviour.Properties, Block> factory,
                                        BlockBehaviour.Properties props) {
        Identifier id = BlockaChameleon.id(name);
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id);
        // The properties need their registry key before the block is constructed, so setId is
        // applied before the factory runs.
        Block block = factory.apply(props.setId(key));
        Registry.register(BuiltInRegistries.BLOCK, key, block);

        ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
        // The item gets its own key under the item registry but shares the block's identifier.
        Item item = new BlockItem(block, new Item.Properties().setId(itemKey));
        Registry.register(BuiltInRegistries.ITEM, itemKey, item);
        return block;
    }

    /**
     * Empty on purpose: calling it just loads the class and so runs the registrations above.
     */
    public static void init() {}
}
