// Stand-in for Minecraft's net.minecraft.util.LightCoordsUtil: packed block/sky light.
package net.minecraft.util;

public final class LightCoordsUtil {
    public static int pack(int block, int sky) { return block << 4 | sky << 20; }
}
