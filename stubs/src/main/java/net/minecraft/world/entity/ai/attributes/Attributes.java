// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes: the attributes the mod sets.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Attributes {
    /**
     * Only these three attributes exist here; Minecraft defines many more.
     */
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20.0), MOVEMENT_SPEED = of("movement_speed", 0.7), FOLLOW_RANGE = of("follow_range", 32.0);

    private static Holder<Attribute> of(String name, double defaultValue) {
        return new Holder.Reference<>(new ResourceKey<>(Identifier.withDefaultNamespace("attribute"), Identifier.withDefaultNamespace(name)), new Attribute(name, defaultValue));
    }
}
