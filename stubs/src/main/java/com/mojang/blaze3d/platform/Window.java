// Stand-in for Minecraft's com.mojang.blaze3d.platform.Window: no window (handle 0), a fixed 854x480 frame at gui scale 2.
package com.mojang.blaze3d.platform;

public class Window {
    public long handle() { return 0L; }
    public int getWidth() { return 854; }
    public int getHeight() { return 480; }
    public double getGuiScale() { return 2.0; }
    public int getGuiScaledWidth() { return 427; }
    public int getGuiScaledHeight() { return 240; }
}
