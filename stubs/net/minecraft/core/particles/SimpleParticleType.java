// Stand-in for Minecraft's SimpleParticleType.
package net.minecraft.core.particles;

public record SimpleParticleType(String bc$name) implements ParticleOptions {}
