// Stand-in for Minecraft's DustColorTransitionOptions: dust fading from one RGB colour to another.
package net.minecraft.core.particles;

public record DustColorTransitionOptions(int fromColor, int toColor, float scale) implements ParticleOptions {
    @Override public String bc$name() { return "dust_color_transition"; }
}
