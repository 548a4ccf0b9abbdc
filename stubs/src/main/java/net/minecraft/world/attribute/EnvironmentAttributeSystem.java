// Stand-in for Minecraft's net.minecraft.world.attribute.EnvironmentAttributeSystem: plain, every attribute reads its default value.
package net.minecraft.world.attribute;

import net.minecraft.world.phys.Vec3;

public class EnvironmentAttributeSystem {
    public <T> T getValue(EnvironmentAttribute<T> attribute, Vec3 position) { return attribute.defaultValue(); }
}
