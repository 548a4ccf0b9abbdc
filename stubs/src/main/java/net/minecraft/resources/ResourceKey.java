// Stand-in for Minecraft's net.minecraft.resources.ResourceKey: registry name plus entry id.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    private static final Map<ResourceKey<?>, ResourceKey<?>> VALUES = new ConcurrentHashMap<>(); // interned, as the game's: mods compare keys with ==
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) { return (ResourceKey<T>) VALUES.computeIfAbsent(new ResourceKey<>(registry.location(), location), k -> k); }
    /**
     * Not interned, unlike create here and the game's createRegistryKey, so two calls give equal
     * but distinct keys.
     */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) { return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
