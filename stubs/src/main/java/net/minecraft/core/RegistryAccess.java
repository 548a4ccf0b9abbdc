// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: the registries by key, made on first lookup.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, MappedRegistry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) { return (Registry<T>) registries.computeIfAbsent(key, k -> new MappedRegistry<>()); }
}
