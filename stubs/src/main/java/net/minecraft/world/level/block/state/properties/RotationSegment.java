// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.RotationSegment: a yaw as one of 16 sign/skull rotations.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.Mth;

public final class RotationSegment {
    public static int convertToSegment(float degrees) { return Mth.floor(degrees * 16.0F / 360.0F + 0.5F) & 15; }
}
