// Stand-in for Minecraft's BlockEntityRenderDispatcher: each block entity's renderer, made on first use.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(new EntityModelSet());
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();

    /** The block entity's renderer, or null when none is registered for its type. */
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity, S extends BlockEntityRenderState> BlockEntityRenderer<E, S> getRenderer(E blockEntity) {
        // Renderers are made lazily on first lookup and cached per type here, whereas the game
        // builds them all when resources reload.
        BlockEntityRenderer<?, ?> renderer = renderers.get(blockEntity.getType());
        if (renderer == null) {
            BlockEntityRendererProvider<?, ?> provider = BlockEntityRenderers.bc$provider(blockEntity.getType());
            if (provider == null) return null;
            renderer = provider.create(context);
            renderers.put(blockEntity.getType(), renderer);
        }
        return (BlockEntityRenderer<E, S>) renderer;
    }
}
