// Stand-in for Minecraft's SubmitNodeCollector: records what is submitted (as one short description each); draws no pixels.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class SubmitNodeCollector {
    private final List<String> submissions = new ArrayList<>();

    /** A model posed for this state, drawn with the render type. */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light,
                                int overlay, int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        submissions.add("model " + renderType + describe(model, poseStack) + (outlineColor != 0 ? " glowing" : ""));
    }

    /** A model posed for this state, drawn with the texture and a tint. */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, Identifier texture, int light,
                                int overlay, int tintColor, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        submitModel(model, state, poseStack, RenderTypes.entityCutoutNoCull(texture), light, overlay, 0, crumbling);
    }

    /** Geometry the renderer emits itself; the stand-in runs it at once and counts the vertices. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        Counter counter = new Counter();
        renderer.render(poseStack.last(), counter);
        submissions.add("geometry " + renderType + " " + counter.vertices + " vertices");
    }

    public void submitNameTag(PoseStack poseStack, Vec3 attachment, int offset, Component text, boolean seeThrough,
                              int light, double distanceToCameraSq, CameraRenderState camera) {
        submissions.add("tag \"" + ChatFormatting.stripFormatting(text.getString()) + "\"");
    }

    /** Stand-in: an item drawn in a hand; withPosition adds where the pose puts it (first person: relative to the eyes). */
    public void bc$submitItem(PoseStack poseStack, ItemStack stack, String where, boolean withPosition) {
        Vector3f at = poseStack.last().pose().getTranslation(new Vector3f());
        submissions.add(where + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                + (withPosition ? String.format(Locale.ROOT, " at %.2f,%.2f,%.2f", at.x, at.y, at.z) : ""));
    }

    /** Stand-in: what was submitted, in order. */
    public List<String> bc$submissions() { return submissions; }

    /** Posed joints (degrees), hidden parts, and the tilt of the model's up axis from the world's. */
    private static String describe(Model<?> model, PoseStack poseStack) {
        StringBuilder posed = new StringBuilder();
        List<String> hidden = new ArrayList<>();
        model.root().bc$visit((name, part) -> {
            if (!part.visible) hidden.add(name);
            if (part.xRot != 0 || part.yRot != 0 || part.zRot != 0) {
                posed.append(' ').append(name).append('(').append(deg(part.xRot)).append(',').append(deg(part.yRot))
                        .append(',').append(deg(part.zRot)).append(')');
            }
        });
        StringBuilder out = new StringBuilder();
        if (posed.length() > 0) out.append(" posed").append(posed);
        if (!hidden.isEmpty()) out.append(" hidden ").append(String.join(",", hidden));
        // Models are Y-down: the model's up is its -Y.
        Vector3f up = poseStack.last().normal().transform(new Vector3f(0, -1, 0)).normalize();
        long tilt = Math.round(Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, up.y)))));
        if (tilt != 0) out.append(" tilt ").append(tilt);
        return out.toString();
    }

    private static long deg(float radians) { return Math.round(Math.toDegrees(radians)); }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    private static final class Counter implements VertexConsumer {
        int vertices;

        @Override public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }

        @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }

        @Override public VertexConsumer setUv(float u, float v) { return this; }

        @Override public VertexConsumer setOverlay(int overlay) { return this; }

        @Override public VertexConsumer setLight(int light) { return this; }

        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }
}
