// Stand-in for Minecraft's EntityModelSet: bakes a layer into its part tree (the player layers; parts only, no cubes).
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        if (!layer.equals(ModelLayers.PLAYER) && !layer.equals(ModelLayers.PLAYER_SLIM)) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        Map<String, ModelPart> root = new LinkedHashMap<>();
        root.put("head", part("hat"));
        root.put("body", part("jacket"));
        root.put("right_arm", part("right_sleeve"));
        root.put("left_arm", part("left_sleeve"));
        root.put("right_leg", part("right_pants"));
        root.put("left_leg", part("left_pants"));
        return new ModelPart(root);
    }

    /** A joint with one overlay child. */
    private static ModelPart part(String overlay) {
        return new ModelPart(Map.of(overlay, new ModelPart(Map.of())));
    }
}
