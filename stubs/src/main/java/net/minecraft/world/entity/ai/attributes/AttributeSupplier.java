// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier: an entity type's base attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) { this.values = values; }
    /**
     * An attribute that was never added falls back to its default, where Minecraft throws.
     */
    public double getValue(Holder<Attribute> attribute) { return values.getOrDefault(attribute, attribute.value().defaultValue()); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new HashMap<>();

        public Builder add(Holder<Attribute> attribute, double value) { values.put(attribute, value); return this; }
        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().defaultValue()); }
        public AttributeSupplier build() { return new AttributeSupplier(new HashMap<>(values)); }
    }
}
