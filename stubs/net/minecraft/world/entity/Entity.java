// Stand-in for Minecraft's Entity: position, rotation, motion, a box, synced data.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity {
    private static int nextId;

    private final EntityType<?> type;
    private Level level;
    private final int id = ++nextId;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    public boolean hurtMarked;
    public double fallDistance;
    public boolean noPhysics;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private EntityDimensions dimensions;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean removed, noGravity, glowingTag;
    private boolean shiftKeyDown, onGround;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public SynchedEntityData getEntityData() { return entityData; }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public Level level() { return level; }

    public Component getName() { return Component.literal(type.toShortString()); }

    public Component getDisplayName() { return getName(); }

    public String getScoreboardName() { return uuid.toString(); }

    public PlayerTeam getTeam() { return level.getScoreboard().getPlayersTeam(getScoreboardName()); }

    public void sendSystemMessage(Component message) {}

    // --- position and rotation ---

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public Vec3 position() { return position; }

    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yaw); yRotO = yaw;
        setXRot(pitch); xRotO = pitch;
    }

    public void teleportTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }

    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives,
                              float yaw, float pitch, boolean resetCamera) {
        if (target != level) {
            level.removeEntity(this);
            level = target;
            target.addFreshEntity(this);
        }
        // The relatives and resetCamera arguments are ignored, so every coordinate and angle is
        // absolute. In Minecraft, flags in relatives make them offsets from the current values.
        snapTo(x, y, z, yaw, pitch);
        return true;
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    /** The yaw between last tick's and this tick's. */
    public float getYRot(float partialTick) { return yRotO + (yRot - yRotO) * partialTick; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public float getYHeadRot() { return yRot; }

    public void setYHeadRot(float yaw) {}

    public void setYBodyRot(float yaw) {}

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public void addDeltaMovement(Vec3 v) { deltaMovement = deltaMovement.add(v); }

    /** A mouse turn: 0.15 degrees a pixel, pitch held within straight up and down. */
    public void turn(double dx, double dy) {
        float dPitch = (float) dy * 0.15F, dYaw = (float) dx * 0.15F;
        setXRot(Math.max(-90.0F, Math.min(90.0F, xRot + dPitch)));
        setYRot(yRot + dYaw);
        xRotO += dPitch;
        yRotO += dYaw;
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    /** Moves by the vector, stopped per axis by block collision shapes (for this entity); noPhysics ignores them. */
    public void move(Vec3 movement) {
        if (noPhysics) {
            setPos(position.add(movement));
            return;
        }
        AABB box = getBoundingBox();
        double dy = clipAxis(box, 1, movement.y);
        box = box.move(0, dy, 0);
        double dx = clipAxis(box, 0, movement.x);
        box = box.move(dx, 0, 0);
        double dz = clipAxis(box, 2, movement.z);
        onGround = movement.y < 0 && dy != movement.y;
        setPos(position.x + dx, position.y + dy, position.z + dz);
        if (dy != movement.y) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
    }

    private double clipAxis(AABB box, int axis, double d) {
        if (d == 0) return 0;
        // Probes in steps of at most 0.05 blocks and returns the last free step, so an entity can
        // halt up to 0.05 short of a face, where Minecraft clips to the exact contact distance.
        // For example, d = 0.12 probes 0.05, then 0.10, then 0.12.
        double step = Math.signum(d) * Math.min(Math.abs(d), 0.05), done = 0;
        while (Math.abs(done) < Math.abs(d)) {
            double next = Math.abs(done + step) > Math.abs(d) ? d : done + step;
            AABB moved = box.move(axis == 0 ? next : 0, axis == 1 ? next : 0, axis == 2 ? next : 0);
            if (!level.noCollision(this, moved)) return done;
            done = next;
        }
        return done;
    }

    public boolean onGround() { return onGround; }

    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    /**
     * The partial tick is ignored here, where Minecraft interpolates between last tick's rotation
     * and this tick's.
     */
    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    // --- size ---

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }

    public Pose getPose() { return Pose.STANDING; }

    public void refreshDimensions() {
        EntityDimensions old = dimensions;
        dimensions = getDimensions(getPose());
        bb = makeBoundingBox();
        if (this instanceof net.minecraft.world.entity.player.Player && !level.isClientSide() && !dimensions.equals(old)) {
            System.out.printf("[%s hitbox] %.2f x %.2f%n", getScoreboardName(), dimensions.width(), dimensions.height());
        }
    }

    public float getBbWidth() { return dimensions.width(); }

    public float getBbHeight() { return dimensions.height(); }

    public float getEyeHeight() { return dimensions.eyeHeight(); }

    public EntityAttachments getAttachments() { return new EntityAttachments(dimensions.height()); }

    public double getEyeY() { return position.y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }

    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }

    public AABB getBoundingBox() { return bb; }

    public void setBoundingBox(AABB box) { bb = box; }

    // --- flags ---

    public boolean isNoGravity() { return noGravity; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    public boolean hasGlowingTag() { return glowingTag; }

    public void setGlowingTag(boolean glowing) { glowingTag = glowing; }

    public boolean isSpectator() { return false; }

    public boolean isAlive() { return !removed; }

    public void resetFallDistance() { fallDistance = 0; }

    /** Stand-in: nothing burns. */
    public void clearFire() {}

    /**
     * Every entity that is not removed is pickable here, whereas Minecraft's base Entity returns
     * false and subclasses opt in.
     */
    public boolean isPickable() { return !removed; }

    // --- life ---

    public void tick() {
        xo = position.x; yo = position.y; zo = position.z;
        yRotO = yRot; xRotO = xRot;
        tickCount++;
        // Minecraft's base Entity tick does not move the entity. Here every tick moves it by its
        // remaining motion, with no gravity, and the motion shrinks to 0.6 of itself each time
        // (1.0, then 0.6, then 0.36).
        applyMotion();
    }

    /** A push (knock-back, recoil) carries the entity against the blocks, fading out. */
    protected void applyMotion() {
        if (deltaMovement.lengthSqr() > 1.0E-7) {
            move(deltaMovement);
            deltaMovement = deltaMovement.scale(0.6);
        }
    }

    public boolean isRemoved() { return removed; }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public DamageSources damageSources() { return level.damageSources(); }

    /** Damage dealt on the server; the base entity takes none. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    public final void hurt(DamageSource source, float amount) {
        if (level instanceof ServerLevel sl) hurtServer(sl, source, amount);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, getX(), getY(), getZ(), sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + String.format(", %.2f, %.2f, %.2f]", getX(), getY(), getZ());
    }
}
