// Stand-in for Minecraft's ModelFeatureRenderer: only its crumbling overlay (block breaking progress; blocks break at once here, so none is made).
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay() {}
}
