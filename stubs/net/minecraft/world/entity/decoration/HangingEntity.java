// Stand-in for Minecraft's HangingEntity: hangs on a block face, facing away from it.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class HangingEntity extends BlockAttachedEntity {
    protected Direction direction = Direction.SOUTH;

    protected HangingEntity(EntityType<? extends HangingEntity> type, Level level) {
        super(type, level);
    }

    public Direction getDirection() { return direction; }

    /** Walls only: a vertical direction is refused. */
    protected void setDirection(Direction direction) {
        if (!direction.getAxis().isHorizontal()) throw new IllegalArgumentException("Hanging entities must face a horizontal direction");
        this.direction = direction;
        setYRot(direction.toYRot());
        yRotO = getYRot();
        recalculateBoundingBox();
    }

    protected void setDirectionRaw(Direction direction) { this.direction = direction; }

    protected void recalculateBoundingBox() {
        AABB box = calculateBoundingBox(pos, direction);
        setPos(box.getCenter().x, box.minY, box.getCenter().z);
        setBoundingBox(box);
    }

    protected abstract AABB calculateBoundingBox(BlockPos pos, Direction direction);

    @Override
    protected AABB makeBoundingBox() { return getBoundingBox(); }
}
