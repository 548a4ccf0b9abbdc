// Stand-in for Minecraft's net.minecraft.core.MappedRegistry: entries by key, each made bare on first lookup (plain).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceKey<T>, Holder.Reference<T>> entries = new HashMap<>();

    /**
     * Never throws here; a missing key gets a null value.
     */
    @Override public Holder.Reference<T> getOrThrow(ResourceKey<T> key) { return entries.computeIfAbsent(key, k -> new Holder.Reference<>(k, null)); }
}
