// Stand-in for Minecraft's LivingEntity: health, effects, attributes, hands and item use.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    protected boolean jumping;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Map.Entry<Holder<Attribute>, Double> e : DefaultAttributes.getSupplier(type).bases().entrySet()) {
            Holder<Attribute> attribute = e.getKey();
            attributes.put(attribute, new AttributeInstance(attribute, e.getValue(), () -> onAttributeUpdated(attribute)));
        }
        health = getMaxHealth();
        refreshDimensions();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED).add(Attributes.SCALE);
    }

    protected void onAttributeUpdated(Holder<Attribute> attribute) {
        if (attribute == Attributes.SCALE) refreshDimensions();
        if (attribute == Attributes.MAX_HEALTH && health > getMaxHealth()) health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance i = attributes.get(attribute);
        return i == null ? attribute.value().defaultValue() : i.getValue();
    }

    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }

    public abstract HumanoidArm getMainArm();

    /** The type's size, scaled by the SCALE attribute. */
    @Override
    public EntityDimensions getDimensions(Pose pose) { return getType().getDimensions().scale(getScale()); }

    // --- rotation ---

    @Override public float getYHeadRot() { return yHeadRot; }

    @Override public void setYHeadRot(float yaw) { yHeadRot = yaw; }

    @Override public void setYBodyRot(float yaw) { yBodyRot = yaw; }

    // --- health and damage ---

    public void setHealth(float value) { health = Math.max(0, Math.min(getMaxHealth(), value)); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    @Override public boolean isAlive() { return super.isAlive() && !dead; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (dead || isRemoved()) return false;
        // No armor, effects or hurt cooldown apply, unlike Minecraft, so every hit takes its full
        // amount off health.
        health = Math.max(0, health - amount);
        hurtMarked = true;
        if (health <= 0 && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
            die(source);
        }
        return true;
    }

    /** Dies; a non-player body is removed. */
    public void die(DamageSource source) {
        dead = true;
        // Removed at once; in Minecraft a dead body stays for its death animation before removal.
        discard();
    }

    /** Stand-in: arrows that hit do not stay stuck in the body. */
    public void setArrowCount(int count) {}

    // --- effects ---

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any effect of the same kind outright; Minecraft merges instead, keeping the
        // stronger or longer one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    // --- hands and item use ---

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public boolean isJumping() { return jumping; }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public ItemStack getUseItem() { return useItem; }

    /** Lets go of the use key: the item's releaseUsing runs. */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.releaseUsing(level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean hasLineOfSight(Entity other) {
        // No 128-block distance limit here, unlike Minecraft, which returns false beyond it.
        if (other.level() != level()) return false;
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    @Override
    public void tick() {
        super.tick();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        List<Holder<MobEffect>> expired = new ArrayList<>();
        for (MobEffectInstance e : effects.values()) if (!e.tick()) expired.add(e.getEffect());
        expired.forEach(effects::remove);
        if (!useItem.isEmpty()) {
            // Compares by identity against either hand, unlike Minecraft, which checks for the
            // same item in the hand in use.
            if (useItem != getMainHandItem() && useItem != getItemInHand(InteractionHand.OFF_HAND)) {
                stopUsingItem();
            } else {
                useItem.onUseTick(level(), this, --useItemRemaining);
                // Reaching zero only stops the use here; Minecraft first completes it, running the
                // item's finish step.
                if (useItemRemaining <= 0) stopUsingItem();
            }
        }
    }
}
