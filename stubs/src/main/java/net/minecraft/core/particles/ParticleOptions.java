// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions: what a particle spawn carries.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
