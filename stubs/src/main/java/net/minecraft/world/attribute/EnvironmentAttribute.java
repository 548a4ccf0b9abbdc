// Stand-in for Minecraft's net.minecraft.world.attribute.EnvironmentAttribute: plain, an attribute with its default value.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<T> {
    private final T defaultValue;

    public EnvironmentAttribute(T defaultValue) { this.defaultValue = defaultValue; }
    public T defaultValue() { return defaultValue; }
}
