// Stand-in for Minecraft's Painting: a 2x1 picture hung on a wall.
package net.minecraft.world.entity.decoration.painting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Painting extends HangingEntity {
    private static final Holder<PaintingVariant> KEBAB =
            Holder.direct(new PaintingVariant(2, 1, Identifier.withDefaultNamespace("kebab")));

    private Holder<PaintingVariant> variant = KEBAB;

    public Painting(EntityType<? extends Painting> type, Level level) {
        super(type, level);
    }

    /** A painting hung at pos, facing direction. */
    public static Painting create(Level level, BlockPos pos, Direction direction) {
        // Always the kebab variant in this stub, unlike Minecraft, where the variant is picked at
        // random among those that fit the free wall space.
        Painting painting = new Painting(EntityType.PAINTING, level);
        painting.pos = pos;
        painting.setDirection(direction);
        return painting;
    }

    public Holder<PaintingVariant> getVariant() { return variant; }

    @Override
    protected AABB calculateBoundingBox(BlockPos pos, Direction direction) {
        PaintingVariant v = variant.value();
        Vec3 center = Vec3.atCenterOf(pos).relative(direction, -0.46875);
        Direction side = Direction.fromYRot(direction.toYRot() + 90.0F);
        double w = v.width() % 2 == 0 ? 0.5 : 0.0, h = v.height() % 2 == 0 ? 0.5 : 0.0;
        center = center.relative(side, w).add(0, h, 0);
        double thick = 0.0625;
        double xs = direction.getAxis() == Direction.Axis.X ? thick : v.width();
        double zs = direction.getAxis() == Direction.Axis.Z ? thick : v.width();
        return AABB.ofSize(center, xs, v.height(), zs);
    }
}
