// Stand-in for Minecraft's net.minecraft.util.ARGB: packed 0xAARRGGBB colour helpers.
package net.minecraft.util;

public final class ARGB {
    public static int alpha(int c) { return c >>> 24; }
    public static int red(int c) { return c >> 16 & 0xFF; }
    public static int green(int c) { return c >> 8 & 0xFF; }
    public static int blue(int c) { return c & 0xFF; }
    public static float redFloat(int c) { return red(c) / 255f; }
    public static float greenFloat(int c) { return green(c) / 255f; }
    public static float blueFloat(int c) { return blue(c) / 255f; }
    public static int color(int a, int r, int g, int b) { return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF; }
    public static int color(int a, int rgb) { return (a & 0xFF) << 24 | rgb & 0xFFFFFF; }
}
