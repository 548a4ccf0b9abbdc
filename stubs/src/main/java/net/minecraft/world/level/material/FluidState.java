// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: the stand-in has no fluids, so every block's is empty.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState();

    public boolean isEmpty() { return true; }
}
