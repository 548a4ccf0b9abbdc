// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectInstance: an effect that lasts a number of ticks (effects have no effect here).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;

    /**
     * Amplifier and display flags are dropped here; Minecraft keeps them.
     */
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration;
    }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true, true); }
    public Holder<MobEffect> getEffect() { return effect; }
    /** Counts down one tick; false once it has run out. */
    public boolean tick() { return --duration > 0; }
}
