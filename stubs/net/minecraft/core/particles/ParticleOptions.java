// Stand-in for Minecraft's ParticleOptions.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** Stand-in: the particle's name as printed. */
    String bc$name();
}
