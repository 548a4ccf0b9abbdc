// Stand-in for Minecraft's net.minecraft.world.attribute.EnvironmentAttributeLayer: the time-based layer kind the mod adds.
package net.minecraft.world.attribute;

public interface EnvironmentAttributeLayer<T> {
    @FunctionalInterface
    interface TimeBased<T> extends EnvironmentAttributeLayer<T> {
        T applyTimeBased(T base, int cacheTickId);
    }
}
