// Stand-in for Minecraft's net.minecraft.client.resources.sounds.AbstractSoundInstance: the sound's settings.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x, y, z;
    protected boolean looping;
    protected int delay;

    /**
     * The random source is dropped; Minecraft's instance keeps it to choose among a sound event's
     * variants.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
    }

    @Override
    public String toString() { return sound + " " + source + " volume " + volume + " pitch " + pitch; }
}
