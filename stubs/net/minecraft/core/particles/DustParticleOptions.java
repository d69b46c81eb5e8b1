// Stand-in for Minecraft's DustParticleOptions: coloured dust (0xRRGGBB) of a size.
package net.minecraft.core.particles;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override public String bc$name() { return "dust"; }
}
