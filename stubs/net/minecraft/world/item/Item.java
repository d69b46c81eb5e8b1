// Stand-in for Minecraft's Item: what an item does when used.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class Item implements Registry.Registered {
    private Identifier id;

    /**
     * Properties are dropped here, so there is no stack size and there are no default components,
     * unlike Minecraft.
     */
    public Item(Properties properties) {}

    @Override public void bc$registered(Identifier id) { this.id = id; }

    /** Right-click on a block with this item. */
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Right-click in the air with this item. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int ticksRemaining) {}

    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTime) { return false; }

    public boolean useOnRelease(ItemStack stack) { return false; }

    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }

    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {}

    @Override public String toString() { return String.valueOf(id); }

    public static class Properties {
        /**
         * The key is ignored here, unlike Minecraft, where an Item built from Properties without
         * an id throws.
         */
        public Properties setId(ResourceKey<Item> key) { return this; }

        /** Stand-in: stacks are not merged, so their limit is not kept. */
        public Properties stacksTo(int size) { return this; }
    }
}
