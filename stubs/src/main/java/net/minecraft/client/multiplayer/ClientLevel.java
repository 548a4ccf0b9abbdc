// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's view of the server level it follows (blocks, heights, time and entities read through); particles and local sounds recorded.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StandInLog;
import net.minecraft.world.attribute.EnvironmentAttributeLayer;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;
    private final EnvironmentAttributeSystem environmentAttributes;

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.dimension(), true);
        this.serverLevel = serverLevel;
        this.environmentAttributes = addEnvironmentAttributeLayers(new EnvironmentAttributeSystem.Builder()).build();
    }

    /** The level's own layers: the sky and fog dim with the sun's height, black at midnight. */
    private EnvironmentAttributeSystem.Builder addEnvironmentAttributeLayers(EnvironmentAttributeSystem.Builder builder) {
        EnvironmentAttributeLayer.TimeBased<Integer> night = (color, cacheTickId) -> dim(color);
        return builder.addTimeBasedLayer(EnvironmentAttributes.SKY_COLOR, night).addTimeBasedLayer(EnvironmentAttributes.FOG_COLOR, night);
    }

    /** The colour scaled by the brightness curve, clamp(cos(celestial angle * 2pi) * 2 + 0.5, 0, 1). */
    private int dim(int color) {
        double d = Math.floorMod(getDayTime() - 6000, 24000) / 24000.0;
        double angle = (d * 2.0 + 0.5 - Math.cos(d * Math.PI) / 2.0) / 3.0;
        double f = Math.max(0.0, Math.min(1.0, Math.cos(angle * 2.0 * Math.PI) * 2.0 + 0.5));
        return color & 0xFF000000 | (int) ((color >> 16 & 255) * f) << 16 | (int) ((color >> 8 & 255) * f) << 8 | (int) ((color & 255) * f);
    }

    @Override public EnvironmentAttributeSystem environmentAttributes() { return environmentAttributes; }

    /** The server level this client level shows. */
    public ServerLevel serverLevel() { return serverLevel; }

    /**
     * Blocks, heights and time are read straight from the server level, where the game's client
     * level keeps its own copies filled by packets.
     */
    @Override public BlockState getBlockState(BlockPos pos) { return serverLevel.getBlockState(pos); }
    @Override public int getHeight(Heightmap.Types type, int x, int z) { return serverLevel.getHeight(type, x, z); }
    @Override public long getGameTime() { return serverLevel.getGameTime(); }
    @Override public long getDayTime() { return serverLevel.getDayTime(); }

    public Iterable<Entity> entitiesForRendering() {
        // Entities come from the server level, queried over a box reaching 3.0E7 blocks each way,
        // not from a client-side entity store.
        double r = 3.0E7;
        return serverLevel.getEntitiesOfClass(Entity.class, new AABB(-r, -r, -r, r, r, r), e -> true);
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, false, false, x, y, z, dx, dy, dz);
    }

    public void addParticle(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, double dx, double dy, double dz) {
        // Nothing is spawned; the particle is only recorded, where the game hands it to its
        // particle engine.
        StandInLog.record("client particle " + particle.getType() + " at " + x + " " + y + " " + z);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // No sound plays; it is only recorded, and distanceDelay is ignored.
        StandInLog.record("client sound " + sound + " at " + x + " " + y + " " + z + " (" + source + ", " + volume + ", " + pitch + ")");
    }
}
