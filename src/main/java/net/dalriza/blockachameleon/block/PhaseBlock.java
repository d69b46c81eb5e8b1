package net.dalriza.blockachameleon.block;

import net.dalriza.blockachameleon.entity.BulletEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Invisible wall players phase through. Its collision is gated by collision context:
 * a hider (or a bullet) gets an empty shape and passes straight through, while everyone
 * else collides with a normal block shape.
 */
public class PhaseBlock extends Block implements EntityBlock {

    public PhaseBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PhaseBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        if (ctx instanceof EntityCollisionContext ectx) {
            Entity entity = ectx.getEntity();
            // Let hiders and bullets pass straight through; block everyone else.
            if (isHider(entity) || entity instanceof BulletEntity) return Shapes.empty();
        }
        return Shapes.block();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    private static boolean isHider(Entity entity) {
        if (!(entity instanceof Player)) return false;
        PlayerTeam team = entity.getTeam();
        return team != null && "bc_hiders".equals(team.getName());
    }
}
