// Stand-in for Minecraft's BlockAttachedEntity: an entity fixed to a block; one hit breaks it.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class BlockAttachedEntity extends Entity {
    protected BlockPos pos = BlockPos.ZERO;

    protected BlockAttachedEntity(EntityType<? extends BlockAttachedEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved()) return false;
        System.out.println("[world] " + getType().toShortString() + " broken at " + pos.toShortString());
        // Any hit breaks it with no drop here, unlike Minecraft, which checks invulnerability and
        // drops the item.
        discard();
        return true;
    }

    @Override public boolean isPickable() { return !isRemoved(); }
}
