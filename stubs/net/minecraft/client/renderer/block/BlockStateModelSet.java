// Stand-in for Minecraft's BlockStateModelSet: every block but air is a full cube of its block sprite (blank if the art is missing).
package net.minecraft.client.renderer.block;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public class BlockStateModelSet {
    private final TextureAtlas blocks;
    private final Map<BlockState, BlockStateModel> models = new HashMap<>();

    public BlockStateModelSet(TextureAtlas blocks) {
        this.blocks = blocks;
    }

    /** The state's model, or null for air. */
    public BlockStateModel get(BlockState state) {
        if (state.isAir()) return null;
        return models.computeIfAbsent(state, this::cube);
    }

    /**
     * The game bakes each state's model from its resource-pack block model; this stub gives every
     * non-air state a unit cube with the sprite at block/<name>, so stairs, slabs and plants come
     * out as cubes.
     */
    private BlockStateModel cube(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        TextureAtlasSprite sprite = blocks.getSprite(id == null ? Identifier.withDefaultNamespace("missingno")
                : id.withPath("block/" + id.getPath()));
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction face : Direction.values()) faces.put(face, List.of(face(face, sprite)));
        // Unculled quads (null direction) are always empty here.
        BlockStateModelPart part = face -> face == null ? List.of() : faces.get(face);
        return (random, output) -> output.add(part);
    }

    /** A unit-cube face; corner 0 is the texture's top left, corner 1 along +u, corner 3 along +v. */
    private static BakedQuad face(Direction face, TextureAtlasSprite sprite) {
        float[][] c = switch (face) {
            case DOWN -> new float[][] {{0, 0, 1}, {1, 0, 1}, {1, 0, 0}, {0, 0, 0}};
            case UP -> new float[][] {{0, 1, 0}, {1, 1, 0}, {1, 1, 1}, {0, 1, 1}};
            case NORTH -> new float[][] {{1, 1, 0}, {0, 1, 0}, {0, 0, 0}, {1, 0, 0}};
            case SOUTH -> new float[][] {{0, 1, 1}, {1, 1, 1}, {1, 0, 1}, {0, 0, 1}};
            case WEST -> new float[][] {{0, 1, 0}, {0, 1, 1}, {0, 0, 1}, {0, 0, 0}};
            case EAST -> new float[][] {{1, 1, 1}, {1, 1, 0}, {1, 0, 0}, {1, 0, 1}};
        };
        Vector3fc[] positions = new Vector3fc[4];
        for (int i = 0; i < 4; i++) positions[i] = new Vector3f(c[i][0], c[i][1], c[i][2]);
        float u0 = sprite.getU0(), u1 = sprite.getU1(), v0 = sprite.getV0(), v1 = sprite.getV1();
        long[] uvs = {BakedQuad.packUV(u0, v0), BakedQuad.packUV(u1, v0), BakedQuad.packUV(u1, v1), BakedQuad.packUV(u0, v1)};
        // A tint index of -1 means no face is ever tinted, unlike grass or leaves in the game.
        return new BakedQuad(positions, uvs, face, new BakedQuad.MaterialInfo(sprite, -1));
    }
}
