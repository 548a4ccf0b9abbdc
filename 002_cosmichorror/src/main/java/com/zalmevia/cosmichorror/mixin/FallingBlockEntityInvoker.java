/*
 * Mixin invoker that exposes the FallingBlockEntity constructor taking a level, a position and a
 * block state, so the entity can be built directly.
 */
package com.zalmevia.cosmichorror.mixin;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(FallingBlockEntity.class)
public interface FallingBlockEntityInvoker {
    @Invoker("<init>")
    static FallingBlockEntity cosmichorror$create(Level level, double x, double y, double z, BlockState state) {
        // The body never runs, because Mixin replaces it with the constructor call.
        throw new AssertionError();
    }
}
