// Stand-in for Minecraft's ModelPart: a named joint with a rotation, a visible flag and children (no cubes, no pixels).
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class ModelPart {
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = new LinkedHashMap<>(children);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void setRotation(float xRot, float yRot, float zRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    /** Back to the layer's pose (every joint straight) for this part and its children. */
    public void resetPose() {
        setRotation(0.0F, 0.0F, 0.0F);
        children.values().forEach(ModelPart::resetPose);
    }

    /** Stand-in: visits every descendant by name, parents before children. */
    public void bc$visit(BiConsumer<String, ModelPart> visitor) {
        children.forEach((name, child) -> {
            visitor.accept(name, child);
            child.bc$visit(visitor);
        });
    }
}
