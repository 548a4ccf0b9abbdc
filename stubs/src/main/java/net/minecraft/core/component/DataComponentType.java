// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType: a typed key of an item stack component.
package net.minecraft.core.component;

public record DataComponentType<T>(String id) {}
