// Stand-in for Minecraft's net.minecraft.core.particles.BlockParticleOption: a block-textured particle.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) implements ParticleOptions {
    @Override public ParticleType<BlockParticleOption> getType() { return type; }
    @Override public String toString() { return type + "[" + state + "]"; }
}
