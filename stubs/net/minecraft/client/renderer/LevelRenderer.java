// Stand-in for Minecraft's LevelRenderer: each frame runs every entity and block entity through its renderer and prints what it drew.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    private final Minecraft minecraft;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Every entity with a renderer (not the camera's own body in first person) and every block entity with a
     * renderer: extractRenderState, then submit; one printed line each (block entities that draw nothing are not
     * printed). In first person the held items follow.
     */
    public void renderLevel(Camera camera, DeltaTracker delta) {
        // Unlike the game, which draws terrain, sky and particles too and skips entities outside
        // the view frustum or render distance, this stub only runs each loaded entity and block
        // entity through its renderer and prints the result.
        if (minecraft.level == null) return;
        float partialTick = delta.getGameTimeDeltaPartialTick(false);
        CameraRenderState cameraState = new CameraRenderState();
        cameraState.pos = camera.position();
        cameraState.xRot = camera.getXRot();
        cameraState.yRot = camera.getYRot();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        dispatcher.prepare(camera);
        boolean firstPerson = minecraft.options.getCameraType().isFirstPerson();

        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (firstPerson && entity == camera.getEntity()) continue;
            EntityRenderer<? super Entity, ?> renderer = dispatcher.getRenderer(entity);
            if (renderer != null) renderEntity(renderer, entity, partialTick, cameraState);
        }

        List<BlockEntity> blockEntities = new ArrayList<>(minecraft.level.bc$blockEntities().values());
        // Block entities are sorted by x, then y, then z so the printed order is stable; the game
        // draws only the block entities of visible sections.
        blockEntities.sort(Comparator.comparingInt((BlockEntity be) -> be.getBlockPos().getX())
                .thenComparingInt(be -> be.getBlockPos().getY()).thenComparingInt(be -> be.getBlockPos().getZ()));
        for (BlockEntity blockEntity : blockEntities) {
            BlockEntityRenderer<BlockEntity, BlockEntityRenderState> renderer = blockEntityRenderDispatcher.getRenderer(blockEntity);
            if (renderer != null) renderBlockEntity(renderer, blockEntity, partialTick, cameraState);
        }

        if (firstPerson && camera.getEntity() == minecraft.player && minecraft.player != null && !minecraft.options.hideGui) {
            SubmitNodeCollector collector = new SubmitNodeCollector();
            // The hand light is fixed at full brightness here, while the game reads the light at
            // the player's position.
            itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), collector, minecraft.player, 0xF000F0);
            if (!collector.bc$submissions().isEmpty()) {
                print("[frame] first person: " + String.join("; ", collector.bc$submissions()));
            }
        }
    }

    private <S extends EntityRenderState> void renderEntity(EntityRenderer<? super Entity, S> renderer, Entity entity,
                                                            float partialTick, CameraRenderState camera) {
        S state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        PoseStack poseStack = new PoseStack();
        poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, poseStack, collector, camera);

        List<String> drawn = new ArrayList<>(collector.bc$submissions());
        if (state instanceof LivingEntityRenderState && drawn.stream().noneMatch(s -> s.startsWith("tag "))) drawn.add("no tag");
        StringBuilder line = new StringBuilder("[frame] entity ").append(entity.getType().toShortString());
        if (entity instanceof Player player) line.append(" \"").append(player.getName().getString()).append('"');
        line.append(" at ").append(at(state.x, state.y, state.z));
        if (state instanceof LivingEntityRenderState living) {
            line.append(" body ").append(Math.round(living.bodyRot));
            if (living.scale != 1.0F) line.append(" scale ").append(num(living.scale));
        }
        line.append(": ").append(drawn.isEmpty() ? "nothing drawn" : String.join("; ", drawn));
        print(line.toString());
    }

    private <E extends BlockEntity, S extends BlockEntityRenderState> void renderBlockEntity(
            BlockEntityRenderer<E, S> renderer, E blockEntity, float partialTick, CameraRenderState camera) {
        S state = renderer.createRenderState();
        // The breaking overlay is always null here, so no block entity shows crack progress as it
        // would in the game.
        renderer.extractRenderState(blockEntity, state, partialTick, camera.pos, null);
        BlockPos pos = blockEntity.getBlockPos();
        PoseStack poseStack = new PoseStack();
        Vec3 cam = camera.pos;
        poseStack.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, poseStack, collector, camera);
        if (collector.bc$submissions().isEmpty()) return;
        print("[frame] block " + BuiltInRegistries.BLOCK.getKey(blockEntity.getBlockState().getBlock())
                + " at " + pos.getX() + "," + pos.getY() + "," + pos.getZ() + ": " + String.join("; ", collector.bc$submissions()));
    }

    private static String at(double x, double y, double z) { return num(x) + "," + num(y) + "," + num(z); }

    /** Up to two decimals, without trailing zeros. */
    private static String num(double v) {
        String s = String.format(Locale.ROOT, "%.2f", v);
        s = s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
        return s.equals("-0") ? "0" : s;
    }

    private void print(String line) {
        if (Minecraft.getInstance().gameRenderer.bc$printing()) System.out.println(line);
    }
}
