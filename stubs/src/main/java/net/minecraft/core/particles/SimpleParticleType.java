// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType: a particle kind that is its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String id) { super(id); }
    @Override public SimpleParticleType getType() { return this; }
}
