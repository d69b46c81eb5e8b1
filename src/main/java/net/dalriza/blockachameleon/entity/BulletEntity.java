package net.dalriza.blockachameleon.entity;

import java.awt.Color;
import java.util.List;
import java.util.Random;

import net.dalriza.blockachameleon.game.GameManager;
import net.dalriza.blockachameleon.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** The gun's bullet.
 *
 * Hitting a {@link DecoyEntity} records a decoy hit and catches via that
 * decoy. Hitting a player records a direct bullet catch; any entity hit also
 * damages every living entity (except the shooter) within a small radius.
 * Wherever it strikes, it leaves a random-hue colour cloud and is discarded.
 */
public class BulletEntity extends AbstractArrow {

    /** Base arrow damage; {@code hit()} separately deals 10000 to every
     * living entity in its radius. */
    private static final double BASE_DAMAGE = 1000.0;

    public BulletEntity(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** Creates a bullet shot by {@code owner}. */
    public static BulletEntity create(Level level, LivingEntity owner) {
        BulletEntity bullet = new BulletEntity(ModEntities.BULLET, level);
        bullet.setOwner(owner);
        bullet.setBaseDamage(BASE_DAMAGE);
        return bullet;
    }

    /** Drops a colour cloud at the impact spot: several splotches, each a
     * cluster of dust particles fading between two random hues, spread over
     * a hemisphere facing out from the hit. Server side only. */
    private void spawnCloud(HitResult hitResult) {
        if (level().isClientSide()) return;
        ServerLevel sl = (ServerLevel) level();
        Vec3 pos = hitResult.getLocation();

        // Called once per impact, at the exact hit point, and only on the server.
        GameManager.recordPaint(pos.x, pos.y, pos.z);

        // Face the cloud out of the surface we hit — the outward normal of the
        // struck block face, or back along travel for an entity hit — and build
        // a tangent basis around that normal.
        Vec3 n = hitResult instanceof net.minecraft.world.phys.BlockHitResult bhr
                ? new Vec3(bhr.getDirection().getStepX(), bhr.getDirection().getStepY(), bhr.getDirection().getStepZ())
                : getDeltaMovement().normalize().scale(-1.0);
        // Start the tangent from the x axis unless the normal lies close to it (|n.x| ≥ 0.9),
        // where the cross product would shrink toward zero. For n = (1,0,0) the y axis is used
        // instead, giving t = (0,0,-1).
        Vec3 t = (Math.abs(n.x) < 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).cross(n).normalize();
        Vec3 bt = n.cross(t);

        Random r = new Random();
        int numSplotches = 5; // number of colour clusters
        int particlesPerSplotch = 250; // particles in each cluster
        for (int s = 0; s < numSplotches; s++)
        {
            float hueA = r.nextFloat();
            // hueB lies 0.10 to 0.30 past hueA and may exceed 1. HSBtoRGB uses only the fractional
            // part of the hue, so 0.95 + 0.25 = 1.20 acts as 0.20.
            float hueB = hueA + 0.10f + r.nextFloat() * 0.20f;

            // Random direction on the hemisphere around the normal: azimuth θ
            // around it, elevation φ from 0 (along the normal) to 90° (grazing).
            double sTheta = r.nextDouble() * 2 * Math.PI;
            // φ is uniform in angle, not in area, so splotch directions crowd toward the normal.
            double sPhi = r.nextDouble() * (Math.PI / 2);
            Vec3 sDir = t.scale(Math.sin(sPhi) * Math.cos(sTheta))
                         .add(bt.scale(Math.sin(sPhi) * Math.sin(sTheta)))
                         .add(n.scale(Math.cos(sPhi)));
            // Place the splotch centre 0.2 to 1.4 blocks from the hit point.
            Vec3 sCenter = pos.add(sDir.scale(0.2 + r.nextDouble() * 1.2));

            for (int i = 0; i < particlesPerSplotch; i++)
            {
                // HSBtoRGB sets the alpha byte to 0xFF, and the mask keeps only the 24-bit RGB.
                int colorA = Color.HSBtoRGB(hueA, 1f, 1f) & 0xFFFFFF;
                int colorB = Color.HSBtoRGB(hueB, 1f, 1f) & 0xFFFFFF;

                // A Gaussian spread of 0.4 puts about two-thirds of the particles within 0.4
                // blocks of the centre on each axis.
                double px = sCenter.x + r.nextGaussian() * 0.4;
                double py = sCenter.y + r.nextGaussian() * 0.4;
                double pz = sCenter.z + r.nextGaussian() * 0.4;

                // Nudge particles that start inside a non-air block out along the normal.
                BlockPos bp = BlockPos.containing(px, py, pz);
                // The 0.55 push moves the particle once, just over half a block. It is not
                // rechecked, so the particle can still end up inside a block.
                if (!sl.getBlockState(bp).isAir())
                {
                    double off = 0.55;
                    px += n.x * off;
                    py += n.y * off;
                    pz += n.z * off;
                }

                sl.sendParticles(new DustColorTransitionOptions(colorA, colorB, 0.65f),
                        px, py, pz, 1, 0, 0, 0, 0);
            }
        }
    }

    /** A decoy hit records the hit and catches via the decoy, without
     * damage. Any other entity hit records a direct catch if a player shot a
     * player, applies arrow damage plus the area hit, and leaves a cloud. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        // This branch returns before the base arrow damage and the area hit, so a decoy hit never
        // deals damage.
        if (result.getEntity() instanceof DecoyEntity decoy) {
            if (!level().isClientSide() && getOwner() instanceof ServerPlayer shooter) {
                GameManager.recordDecoyHit(shooter);
                GameManager.catchViaDecoy(shooter, decoy);
            }
            spawnCloud(result);
            discard();
            return;
        }

        if (!level().isClientSide() && getOwner() instanceof ServerPlayer shooter
                && result.getEntity() instanceof ServerPlayer victim) {
            GameManager.recordDirectBulletCatch(shooter, victim);
        }

        super.onHitEntity(result); // applies base arrow damage
        // Clears the stuck-arrow count that the base arrow hit may raise.
        if (result.getEntity() instanceof LivingEntity living) living.setArrowCount(0);

        // The area hit includes the entity already struck directly, so that entity is damaged
        // twice.
        hit(result, 1.0f); // area hit with a 1-block radius
        spawnCloud(result);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        spawnCloud(result);
        discard();
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(ModItems.GUN);
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Intentionally empty: the bullet itself makes no sounds.
    }

    /** Damages every living entity within {@code radius} of the hit, except the shooter. */
    public void hit(HitResult hitResult, float radius)
    {
        Level level = level();
        if (level == null || level.isClientSide()) { return; }

        Vec3 hitPos = hitResult.getLocation();
        // The area is a cube, not a sphere. With radius 1, entities up to about 1.73 blocks away
        // at the corners are included.
        AABB area = new AABB(hitPos.x - radius, hitPos.y - radius, hitPos.z - radius, hitPos.x + radius, hitPos.y + radius, hitPos.z + radius);
        // Passing this bullet leaves the bullet itself out of the result.
        List<Entity> entities = level.getEntities(this, area);
        Entity shooter = this.getOwner();

        for (Entity entity : entities)
        {
            if (entity instanceof LivingEntity living)
            {
                // A slime-squish at every living entity in the area, shooter included.
                level.playSound(null, entity.getX(), entity.getY(), entity.getZ(), SoundEvents.SLIME_SQUISH, SoundSource.AMBIENT, 1.0f, random.nextFloat() * 0.2f + 0.9f);
                // The shooter takes no damage.
                if (shooter != null && entity == shooter) { continue; }
                living.hurt(this.damageSources().arrow(this, shooter), 10000.0f);
            }
        }
    }
}
