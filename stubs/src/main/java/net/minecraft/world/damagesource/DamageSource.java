// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: a damage type key and the entity behind it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity entity;

    public DamageSource(ResourceKey<DamageType> type, Entity entity) { this.type = type; this.entity = entity; }
    public Entity getEntity() { return entity; }
    public boolean is(ResourceKey<DamageType> key) { return type.equals(key); }
    // The only tag the mod asks about: vanilla puts /kill's generic_kill in it.
    public boolean is(TagKey<DamageType> tag) { return tag.location().getPath().equals("bypasses_invulnerability") && is(DamageTypes.GENERIC_KILL); }
}
