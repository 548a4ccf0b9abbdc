// Stand-in for Minecraft's net.minecraft.world.attribute.EnvironmentAttributes: the colour attributes the mod reads and layers (ARGB, overworld day defaults).
package net.minecraft.world.attribute;

public class EnvironmentAttributes {
    public static final EnvironmentAttribute<Integer> SKY_COLOR = new EnvironmentAttribute<>(0xFF78A7FF);
    public static final EnvironmentAttribute<Integer> CLOUD_COLOR = new EnvironmentAttribute<>(0xCCFFFFFF);
    public static final EnvironmentAttribute<Integer> FOG_COLOR = new EnvironmentAttribute<>(0xFFC0D8FF);
}
