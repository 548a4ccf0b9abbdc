// Stand-in for Minecraft's net.minecraft.client.sounds.MusicManager: stopping the music is recorded.
package net.minecraft.client.sounds;

import net.minecraft.util.StandInLog;

public class MusicManager {
    public void stopPlaying() { StandInLog.record("music stopped"); }
}
