// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: registry name plus entry id.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) { return new ResourceKey<>(registry.location(), location); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) { return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
