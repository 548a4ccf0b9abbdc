package com.zalmevia.cosmichorror.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** A looping low wind bed that follows the player while the Totem Reaper's
 *  wind is alive, easing its volume toward the wind's target volume and
 *  stopping once the wind is gone. */
public class ReaperWindSound extends AbstractTickableSoundInstance {

    public ReaperWindSound() {
        // Each instance gets its own unseeded random.
        super(SoundEvents.ELYTRA_FLYING, SoundSource.AMBIENT, SoundInstance.createUnseededRandom());
        this.looping = true;
        this.delay = 0;
        // Starts quiet so the volume eases in instead of popping.
        this.volume = 0.05F;
        this.pitch = 0.85F;
    }

    @Override
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (!TotemReaperClient.isWindAlive() || mc.player == null) {
            // A stopped instance does not restart; a new one has to be played.
            stop();
            return;
        }
        this.x = mc.player.getX();
        this.y = mc.player.getY();
        this.z = mc.player.getZ();
        float target = TotemReaperClient.windTargetVolume();
        // Closes 15% of the gap per tick, e.g. 0.05 toward 0.5 becomes 0.1175 after one tick.
        this.volume += (target - this.volume) * 0.15F;
    }
}
