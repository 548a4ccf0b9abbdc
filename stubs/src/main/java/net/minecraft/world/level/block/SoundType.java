// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: a block's sounds (the step sound is the one the mod plays).
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public record SoundType(SoundEvent getStepSound) {
    public static final SoundType STONE = new SoundType(SoundEvents.STONE_STEP), DEEPSLATE = new SoundType(SoundEvents.DEEPSLATE_STEP);
}
