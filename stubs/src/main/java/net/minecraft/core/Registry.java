// Stand-in for Minecraft's net.minecraft.core.Registry: entries by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Registry<T> {
    Holder.Reference<T> getOrThrow(ResourceKey<T> key);
}
