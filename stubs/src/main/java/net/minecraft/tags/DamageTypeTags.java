// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags: the damage-type tag the mod checks.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = new TagKey<>(Identifier.withDefaultNamespace("damage_type"), Identifier.withDefaultNamespace("bypasses_invulnerability"));
}
