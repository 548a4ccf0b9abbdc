// Stand-in for Minecraft's net.minecraft.world.entity.animal.wolf.WolfSoundVariant: only its sound set names are used.
package net.minecraft.world.entity.animal.wolf;

public final class WolfSoundVariant {
    public enum SoundSet { CLASSIC }
}
