/*
 * Implements a gun whose firing runs only on the server: onAttack checks the waiting-seeker gate,
 * the item cooldown and the ammo stored in the AMMO data component, then calls shoot, lowers ammo
 * by one and starts a cooldown. Right-click starts a use that lasts almost indefinitely; during it
 * each server tick applies brief Slowness and sends an aim-on payload, and release sends aim-off.
 * Whether that use is active also sets the shot's spread and bullet speed. shoot spawns the
 * bullet, plays the sound, pushes the shooter back and reports the shot to GameManager.
 */
package net.dalriza.blockachameleon.item;

import net.dalriza.blockachameleon.entity.BulletEntity;
import net.dalriza.blockachameleon.game.GameManager;
import net.dalriza.blockachameleon.net.AimPayload;
import net.dalriza.blockachameleon.net.RecoilPayload;
import net.dalriza.blockachameleon.sound.ModSounds;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class GunItem extends Item {
    /**
     * Also the value read when a stack has no AMMO component yet, so a new gun starts full.
     */
    private static final int MAX_AMMO = 9999;

    private static final int TICKS_PER_MISSING_BULLET = 5;

    /**
     * In ticks; at 20 ticks per second this is 1.75 seconds between shots.
     */
    private static final int SHOOT_COOLDOWN = 35;

    public GunItem(Properties properties) {
        super(properties);
    }

    // --- AMMO READ/WRITE ---

    private int getAmmo(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.AMMO, MAX_AMMO);
    }

    private void setAmmo(ItemStack stack, int ammo) {
        // Clamps to 0..MAX_AMMO, so setAmmo(stack, -1) stores 0 and setAmmo(stack, 10000) stores
        // 9999.
        stack.set(ModDataComponents.AMMO, Math.max(0, Math.min(MAX_AMMO, ammo)));
    }

    // --- CLICK (attack) = shoot ---

    public void onAttack(Level level, Player player, InteractionHand hand, ItemStack stack, boolean shift) {
        if (level.isClientSide()) return;
        // A seeker still waiting for the hunt to begin can't shoot.
        if (GameManager.isWaitingSeeker(player.getUUID())) {
            player.sendOverlayMessage(Component.literal("Wait until the hunt begins!"));
            return;
        }
        // Checked before ammo, so a click during cooldown is ignored silently, with no out-of-ammo
        // message.
        if (player.getCooldowns().isOnCooldown(stack)) return;

        // Scoped in only while the player is actually using (right-click holding) this gun.
        boolean isUsing = player.isUsingItem() && player.getUseItem() == stack;

        int currentAmmo = getAmmo(stack);
        if (currentAmmo <= 0) {
            // Tell the player why nothing happened
            player.sendOverlayMessage(Component.literal("Out of ammo! Shift+click to reload."));
            return;
        }

        // Scoped shots have no spread; hip-fire gets 0.2 inaccuracy.
        float inaccuracy = isUsing ? 0.0F : 0.2F;

        // Ammo drops only after the shot is spawned; at 1 round the shot fires, ammo becomes 0 and
        // the next click shows the out-of-ammo message.
        shoot(level, player, inaccuracy, stack);
        setAmmo(stack, currentAmmo - 1);

        // Cooldown on the shot itself
        player.getCooldowns().addCooldown(stack, SHOOT_COOLDOWN);
    }

    // --- USING (right-click) = aim zoom ---

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Starting the use is what makes onUseTick run each tick while the button is held; CONSUME
        // stops further handling of the click.
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public boolean useOnRelease(ItemStack stack) {
        return false;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Long enough that the use does not time out on its own, so aiming lasts until release.
        return 99999;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int ticksRemaining) {
        if (!level.isClientSide() && entity instanceof ServerPlayer sp) {
            // Lasts 3 ticks at amplifier 1 with particles hidden, and is renewed every tick, so
            // the slowdown ends within a few ticks of letting go.
            sp.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 3, 1, false, false));
            // Sent every tick while aiming, not once, so the client keeps receiving the aim-on
            // state for as long as the use lasts.
            ServerPlayNetworking.send(sp, new AimPayload(true));
        }
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTime) {
        if (!level.isClientSide() && entity instanceof ServerPlayer sp) {
            ServerPlayNetworking.send(sp, new AimPayload(false));
        }
        return false;
    }

    // --- Keep a charged arrow on the gun ---

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);

        // Make sure the gun always carries a charged arrow.
        if (!stack.has(DataComponents.CHARGED_PROJECTILES)) {
            stack.set(
                    DataComponents.CHARGED_PROJECTILES,
                    ChargedProjectiles.of(ItemStackTemplate.fromNonEmptyStack(new ItemStack(Items.ARROW)))
            );
        }
    }

    // --- SHOOTING ---

    private void shoot(Level level, Player player, float inaccuracy, ItemStack gunStack) {
        // Recomputed here because shoot also needs the aim state, for velocity.
        boolean isUsing = player.isUsingItem() && player.getUseItem() == gunStack;
        BulletEntity arrow = BulletEntity.create(level, player);
        // Spawned just below eye level at the player's horizontal position.
        arrow.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());

        // Roll offset 0; velocity 5 when scoped and 100 otherwise, with the spread passed in from
        // onAttack.
        arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, isUsing ? 5.0f : 100.0f, inaccuracy);
        // Fired bullets can never be picked up as items.
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;

        level.addFreshEntity(arrow);

        // A null player means the sound is sent to all nearby players, the shooter included.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                ModSounds.GUN_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F);

        Vec3 lookVec = player.getLookAngle();
        // Recoil pushes the shooter 0.2 blocks per tick opposite to where they look.
        player.addDeltaMovement(lookVec.scale(-0.2));
        // Flags the entity so the server sends the changed velocity to the client; without it the
        // knockback may not show.
        player.hurtMarked = true;

        if (player instanceof ServerPlayer serverPlayer) {
            ServerPlayNetworking.send(serverPlayer, new RecoilPayload());

            GameManager.recordShotFired(serverPlayer);
        }
    }
}
