// Stand-in for Minecraft's net.minecraft.world.attribute.EnvironmentAttributeSystem: an attribute reads its default value through the layers added for it, in order.
package net.minecraft.world.attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.phys.Vec3;

public class EnvironmentAttributeSystem {
    private final Map<EnvironmentAttribute<?>, List<EnvironmentAttributeLayer.TimeBased<?>>> layers;

    public EnvironmentAttributeSystem() { this(Map.of()); }

    private EnvironmentAttributeSystem(Map<EnvironmentAttribute<?>, List<EnvironmentAttributeLayer.TimeBased<?>>> layers) { this.layers = layers; }

    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, Vec3 position) {
        T value = attribute.defaultValue();
        for (EnvironmentAttributeLayer.TimeBased<?> layer : layers.getOrDefault(attribute, List.of())) value = ((EnvironmentAttributeLayer.TimeBased<T>) layer).applyTimeBased(value, 0);
        return value;
    }

    public static class Builder {
        private final Map<EnvironmentAttribute<?>, List<EnvironmentAttributeLayer.TimeBased<?>>> layers = new HashMap<>();

        public <T> Builder addTimeBasedLayer(EnvironmentAttribute<T> attribute, EnvironmentAttributeLayer.TimeBased<T> layer) {
            layers.computeIfAbsent(attribute, a -> new ArrayList<>()).add(layer);
            return this;
        }

        public EnvironmentAttributeSystem build() { return new EnvironmentAttributeSystem(layers); }
    }
}
