package net.dalriza.blockachameleon.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

/**
 * A hider's stand-in body (a clone, or the spot left behind in Double mode). It carries
 * its owner's id and pose, both synced so every client draws it in the owner's skin and pose.
 */
public class DecoyEntity extends LivingEntity {
    /**
     * The owner is wrapped in Optional so that "no owner" can be synced as empty.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.defineId(DecoyEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<Integer> POSE =
            SynchedEntityData.defineId(DecoyEntity.class, EntityDataSerializers.INT);

    public DecoyEntity(EntityType<? extends DecoyEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Every synced field needs its default here. A new decoy has no owner and pose id 0.
        builder.define(OWNER, Optional.empty());
        builder.define(POSE, 0);
    }

    /** The hider this body belongs to, or null. */
    public UUID getOwnerId() {
        // An empty Optional reads back as null.
        return entityData.get(OWNER).orElse(null);
    }

    public void setOwnerId(UUID owner) {
        // Passing null clears the owner.
        entityData.set(OWNER, Optional.ofNullable(owner));
    }

    public int getPoseId() {
        return entityData.get(POSE);
    }

    public void setPoseId(int poseId) {
        entityData.set(POSE, poseId);
    }

    @Override
    public HumanoidArm getMainArm() {
        // The main arm is fixed to the right.
        return HumanoidArm.RIGHT;
    }
}
