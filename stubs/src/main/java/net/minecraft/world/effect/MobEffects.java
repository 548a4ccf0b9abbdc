// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class MobEffects {
    public static final Holder<MobEffect> BLINDNESS = of("blindness"), DARKNESS = of("darkness"), RESISTANCE = of("resistance"), SATURATION = of("saturation");

    private static Holder<MobEffect> of(String id) { return new Holder.Reference<>(new ResourceKey<>(Identifier.withDefaultNamespace("mob_effect"), Identifier.withDefaultNamespace(id)), new MobEffect(id)); }
}
