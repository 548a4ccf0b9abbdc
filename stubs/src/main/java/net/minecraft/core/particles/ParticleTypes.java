// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the particle kinds the mod spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType ASH = of("ash"), ELECTRIC_SPARK = of("electric_spark"), END_ROD = of("end_rod"), FLAME = of("flame"),
            LARGE_SMOKE = of("large_smoke"), LAVA = of("lava"), MYCELIUM = of("mycelium"), PORTAL = of("portal"), REVERSE_PORTAL = of("reverse_portal"),
            SMALL_FLAME = of("small_flame"), SMOKE = of("smoke"), SOUL = of("soul"), SOUL_FIRE_FLAME = of("soul_fire_flame"), SQUID_INK = of("squid_ink"),
            TOTEM_OF_UNDYING = of("totem_of_undying");
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("minecraft:block");

    private static SimpleParticleType of(String name) { return new SimpleParticleType("minecraft:" + name); }
}
