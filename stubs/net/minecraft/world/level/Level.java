// Stand-in for Minecraft's Level: a flat world (stone floor at y=64), its block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements BlockGetter {
    public static final int FLOOR_Y = 64;

    private final boolean clientSide;
    private final ResourceKey<Level> dimension;
    /** Blocks that differ from the flat floor. */
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public long getGameTime() { return gameTime; }

    public MinecraftServer getServer() { return null; }

    public abstract Scoreboard getScoreboard();

    public DamageSources damageSources() { return damageSources; }

    // --- blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        return (pos.y() == FLOOR_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** Stand-in: open sky everywhere (15), no block light (0). */
    public int getBrightness(LightLayer layer, BlockPos pos) { return layer == LightLayer.SKY ? 15 : 0; }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        blocks.put(pos, state);
        BlockEntity oldBe = blockEntities.get(pos);
        if (oldBe != null && old.getBlock() != state.getBlock()) blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = eb.newBlockEntity(pos, state);
                if (be != null) {
                    be.setLevel(this);
                    blockEntities.put(pos, be);
                }
            } else {
                be.setBlockState(state);
            }
        }
        sendBlockUpdated(pos, old, state, flags);
        // Always stores the state and reports true here, unlike Minecraft, which returns false for
        // an unchanged state or a position outside the build height.
        return true;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** The first block whose shape the ray from -> to enters, or a miss at to. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.from(), to = ctx.to();
        Vec3 d = to.subtract(from);
        double len = d.length();
        CollisionContext cc = CollisionContext.of(ctx.entity());
        BlockPos last = null;
        // Samples the ray every 0.05 blocks and ignores the fluid mode here, unlike Minecraft,
        // which walks every block the ray crosses.
        for (double t = 0; t <= len + 0.05; t += 0.05) {
            Vec3 p = len == 0 ? from : from.add(d.scale(Math.min(t, len) / len));
            BlockPos bp = BlockPos.containing(p.x, p.y, p.z);
            if (bp.equals(last)) continue;
            last = bp;
            BlockState state = getBlockState(bp);
            if (state.isAir()) continue;
            VoxelShape shape = ctx.block() == ClipContext.Block.COLLIDER ? state.getCollisionShape(this, bp, cc)
                    : net.minecraft.world.phys.shapes.Shapes.block();
            for (AABB box : shape.toAabbs()) {
                var hit = box.move(bp).clip(from, to);
                if (hit.isPresent()) return new BlockHitResult(hit.get(), faceOf(hit.get(), box.move(bp)), bp, false);
            }
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
    }

    private static Direction faceOf(Vec3 p, AABB b) {
        double[] dist = {Math.abs(p.y - b.minY), Math.abs(p.y - b.maxY), Math.abs(p.z - b.minZ), Math.abs(p.z - b.maxZ),
                Math.abs(p.x - b.minX), Math.abs(p.x - b.maxX)};
        int best = 0;
        for (int i = 1; i < 6; i++) if (dist[i] < dist[best]) best = i;
        return Direction.values()[best];
    }

    /** True when no block's collision shape (for this entity) meets the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Only block shapes are checked here; Minecraft's check also counts the world border and
        // entities that can be collided with.
        CollisionContext ctx = CollisionContext.of(entity);
        for (int x = (int) Math.floor(box.minX); x <= Math.floor(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y <= Math.floor(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z <= Math.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB shape : getBlockState(pos).getCollisionShape(this, pos, ctx).toAabbs()) {
                        if (shape.move(pos).intersects(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    // --- entities ---

    public Player getPlayerByUUID(java.util.UUID id) {
        for (Entity e : entities) if (e instanceof Player p && p.getUUID().equals(id)) return p;
        return null;
    }

    public boolean addFreshEntity(Entity entity) {
        // Always true here; Minecraft returns false when an entity with the same UUID is already
        // present.
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public List<Entity> getEntities(Entity except, AABB area) { return getEntities(except, area, e -> true); }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getAllEntities() { return new ArrayList<>(entities); }

    /** Stand-in: the blocks that differ from the flat floor, for saving. */
    public Map<BlockPos, BlockState> bc$blocks() { return blocks; }

    public Map<BlockPos, BlockEntity> bc$blockEntities() { return blockEntities; }

    public abstract void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                                   float volume, float pitch);
}
