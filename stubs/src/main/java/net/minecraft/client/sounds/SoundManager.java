// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: plays are recorded, tickable sounds ticked each client tick.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.util.StandInLog;

public class SoundManager {
    private final List<AbstractTickableSoundInstance> playing = new ArrayList<>();

    /**
     * Nothing is played; tickable sounds are only kept and ticked.
     */
    public void play(SoundInstance sound) {
        StandInLog.record("client sound play: " + sound);
        if (sound instanceof AbstractTickableSoundInstance tickable) playing.add(tickable);
    }

    public void stop(SoundInstance sound) {
        StandInLog.record("client sound stop: " + sound);
        playing.remove(sound);
    }

    public void tick() {
        for (AbstractTickableSoundInstance sound : List.copyOf(playing)) {
            sound.tick();
            if (sound.isStopped()) playing.remove(sound);
        }
    }
}
