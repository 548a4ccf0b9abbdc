// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a block's collision shape, full or empty.
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) { this.empty = empty; }
    public boolean isEmpty() { return empty; }
}
