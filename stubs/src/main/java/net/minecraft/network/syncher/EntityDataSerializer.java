// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: only used as a type.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {}
