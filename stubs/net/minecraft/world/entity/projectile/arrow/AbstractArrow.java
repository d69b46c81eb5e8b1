// Stand-in for Minecraft's AbstractArrow: flies each tick under gravity and hits the first entity or block in its path.
package net.minecraft.world.entity.projectile.arrow;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Entity {
    public Pickup pickup = Pickup.ALLOWED;
    private Entity owner;
    private double baseDamage = 2.0;
    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) { this.owner = owner; }

    public Entity getOwner() { return owner; }

    public void setBaseDamage(double damage) { baseDamage = damage; }

    /** Sets the velocity along the shooter's view, spread by inaccuracy. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 dir = Vec3.directionFromRotation(xRot, yRot);
        dir = dir.add(random.nextGaussian() * 0.0075 * inaccuracy, random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy).normalize();
        setDeltaMovement(dir.scale(velocity));
        setYRot(yRot);
        setXRot(xRot);
    }

    @Override
    public void tick() {
        tickCount++;
        if (inGround || isRemoved()) {
            // The 1200-tick limit counts from spawn in this stub, not from landing as in
            // Minecraft, so an arrow that flew for a long time stays in the block for less time.
            if (tickCount > 1200) discard();
            return;
        }
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult entityHit = findHitEntity(from, to);
        if (entityHit != null) hit = entityHit;
        if (hit.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) hit);
        } else if (hit.getType() == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) hit);
        }
        if (isRemoved() || inGround) return;
        setPos(to);
        setDeltaMovement(getDeltaMovement().scale(0.99).add(0, isNoGravity() ? 0 : -0.05, 0));
        if (getY() < -64) discard();
    }

    private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        AABB sweep = getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0);
        Entity best = null;
        Vec3 bestAt = null;
        // The owner is never hit in this stub, unlike Minecraft, where an arrow can hit its
        // shooter once it has left the shooter's box.
        List<Entity> candidates = level().getEntities(this, sweep, e -> e != owner && e.isPickable() && !e.isSpectator());
        for (Entity e : candidates) {
            var at = e.getBoundingBox().inflate(0.3).clip(from, to);
            if (at.isPresent() && (bestAt == null || from.distanceToSqr(at.get()) < from.distanceToSqr(bestAt))) {
                best = e;
                bestAt = at.get();
            }
        }
        return best == null ? null : new EntityHitResult(best, bestAt);
    }

    /** Deals speed x base damage to the entity, then the arrow is gone. */
    protected void onHitEntity(EntityHitResult result) {
        float damage = (float) Math.ceil(Math.max(0, getDeltaMovement().length() * baseDamage));
        result.getEntity().hurt(damageSources().arrow(this, owner), damage);
        // Always removed after the hit here, with no piercing or bounce-back when damage is
        // refused, unlike Minecraft.
        discard();
    }

    /** Sticks in the block. */
    protected void onHitBlock(BlockHitResult result) {
        setPos(result.getLocation());
        inGround = true;
    }

    protected abstract ItemStack getDefaultPickupItem();

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
