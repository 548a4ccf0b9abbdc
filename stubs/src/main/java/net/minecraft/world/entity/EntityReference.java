// Stand-in for Minecraft's net.minecraft.world.entity.EntityReference: an entity kept by UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public record EntityReference<T>(UUID getUUID) {
    public static <T> EntityReference<T> of(UUID uuid) { return new EntityReference<>(uuid); }
}
