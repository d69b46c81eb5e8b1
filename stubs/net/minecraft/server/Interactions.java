// Stand-in for the game's right- and left-click handling: what a player looks at, the Fabric callbacks, then vanilla.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class Interactions {
    private Interactions() {}

    /**
     * Fixed reaches; the game reads them from the player's interaction-range attributes, which are
     * larger in creative.
     */
    public static final double ENTITY_REACH = 3.0, BLOCK_REACH = 4.5;

    /** The entity within reach along the player's view, else the block, else a miss. */
    public static HitResult pick(Player p) {
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(BLOCK_REACH));
        BlockHitResult block = p.level().clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
        double limit = block.getType() == HitResult.Type.MISS ? ENTITY_REACH : Math.min(ENTITY_REACH, eye.distanceTo(block.getLocation()));
        Vec3 entityEnd = eye.add(p.getLookAngle().scale(limit));
        Entity best = null;
        Vec3 bestAt = null;
        for (Entity e : p.level().getEntities(p, p.getBoundingBox().expandTowards(entityEnd.subtract(eye)).inflate(1.0),
                e -> e.isPickable() && !e.isSpectator())) {
            var at = e.getBoundingBox().clip(eye, entityEnd);
            if (at.isPresent() && (bestAt == null || eye.distanceToSqr(at.get()) < eye.distanceToSqr(bestAt))) {
                best = e;
                bestAt = at.get();
            }
        }
        return best != null ? new EntityHitResult(best, bestAt) : block;
    }

    /** A right-click: on an entity, else on a block (block use, then the item on the block), else the held item. */
    public static InteractionResult use(Player p) {
        // Main hand only; the game also tries the off hand when the main hand's attempt passes.
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = p.getItemInHand(hand);
        HitResult hit = pick(p);
        InteractionResult r = InteractionResult.PASS;
        String what = "air";
        if (hit instanceof EntityHitResult eh) {
            what = eh.getEntity().getType().toShortString();
            r = UseEntityCallback.EVENT.invoker().interact(p, p.level(), hand, eh.getEntity(), eh);
        } else if (hit.getType() == HitResult.Type.BLOCK) {
            BlockHitResult bh = (BlockHitResult) hit;
            BlockState state = p.level().getBlockState(bh.getBlockPos());
            what = state + " at " + bh.getBlockPos().toShortString();
            r = UseBlockCallback.EVENT.invoker().interact(p, p.level(), hand, bh);
            if (r == InteractionResult.PASS) {
                // Sneaking while holding an item does not skip the block's own handling here, as
                // it does in the game.
                if (!stack.isEmpty()) r = state.getBlock().bc$useItemOn(stack, state, p.level(), bh.getBlockPos(), p, hand, bh);
                if (stack.isEmpty() || r == InteractionResult.TRY_WITH_EMPTY_HAND) {
                    r = state.getBlock().bc$useWithoutItem(state, p.level(), bh.getBlockPos(), p, bh);
                }
                if (r == InteractionResult.PASS && !stack.isEmpty()) r = stack.getItem().useOn(new UseOnContext(p, hand, bh));
            }
        }
        // An entity hit never falls through to the held item here; in the game, the item is used
        // when the entity interaction passes.
        if (r == InteractionResult.PASS && !(hit instanceof EntityHitResult) && !stack.isEmpty()) {
            r = UseItemCallback.EVENT.invoker().interact(p, p.level(), hand);
            if (r == InteractionResult.PASS) r = stack.use(p.level(), p, hand);
        }
        System.out.println("[" + p.getScoreboardName() + "] use " + what + ": " + r);
        return r;
    }

    /** A left-click on the entity looked at: the callback, then a fist's damage. */
    public static InteractionResult attack(Player p) {
        HitResult hit = pick(p);
        if (!(hit instanceof EntityHitResult eh)) {
            System.out.println("[" + p.getScoreboardName() + "] attack: nothing in reach");
            return InteractionResult.PASS;
        }
        Entity target = eh.getEntity();
        InteractionResult r = AttackEntityCallback.EVENT.invoker().interact(p, p.level(), InteractionHand.MAIN_HAND, target, eh);
        if (r == InteractionResult.PASS && p.level() instanceof ServerLevel sl) {
            // The held weapon, attack attributes, cooldown and critical hits, which set the game's
            // damage, are ignored.
            target.hurtServer(sl, p.damageSources().playerAttack(p), 1.0F);
        }
        System.out.println("[" + p.getScoreboardName() + "] attack " + target.getName().getString() + ": " + r);
        return r;
    }
}
