// Stand-in for Minecraft's Player: name, inventory, abilities, cooldowns, menus.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Avatar {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(null, 0) {
        @Override public boolean stillValid(Player player) { return true; }
    };
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = uuid;
    }

    /**
     * This returns only the living-entity set, while vanilla's player set adds attack damage,
     * attack speed and luck and sets movement speed to 0.1.
     */
    public static AttributeSupplier.Builder createAttributes() { return LivingEntity.createLivingAttributes(); }

    @Override public Component getName() { return Component.literal(name); }

    @Override public String getScoreboardName() { return name; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public void onUpdateAbilities() {}

    public abstract boolean isCreative();

    @Override
    public net.minecraft.world.entity.HumanoidArm getMainArm() { return net.minecraft.world.entity.HumanoidArm.RIGHT; }

    /**
     * One tick of walking: the input (strafe, up, forward) turned by the yaw at 0.1 a tick, plus a push that
     * carries over (recoil, knock-back) fading as in applyMotion, a jump from the ground, gravity unless flying
     * or gravity is off, then the move against the blocks.
     */
    public void travel(net.minecraft.world.phys.Vec3 input) {
        // Speed here is a flat 0.1 of the input and drag a fixed 0.6, while vanilla reads the
        // movement speed attribute and the friction of the block underfoot.
        double yaw = Math.toRadians(getYRot());
        double sx = input.x * 0.1, sz = input.z * 0.1;
        double vx = sx * Math.cos(yaw) - sz * Math.sin(yaw), vz = sz * Math.cos(yaw) + sx * Math.sin(yaw);
        net.minecraft.world.phys.Vec3 v = getDeltaMovement();
        double vy = v.y;
        if (abilities.flying) vy = (jumping ? 0.15 : 0) - (isShiftKeyDown() ? 0.15 : 0);
        else if (jumping && onGround()) vy = 0.42;
        else if (!isNoGravity()) vy -= 0.08;
        setDeltaMovement(vx + v.x, vy, vz + v.z);
        move(getDeltaMovement());
        setDeltaMovement(v.x * 0.6, getDeltaMovement().y * 0.98, v.z * 0.6);
    }

    @Override public abstract boolean isSpectator();

    /**
     * This checks the build ability alone, while vanilla, when building is off, still lets an item
     * whose adventure-mode rules name the block be used.
     */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return abilities.mayBuild; }

    /** A line on the action bar. */
    public void sendOverlayMessage(Component message) {}

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (level() instanceof ServerLevel sl) {
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, sl, this, i == inventory.getSelectedSlot() ? EquipmentSlot.MAINHAND : null);
            }
        }
    }
}
