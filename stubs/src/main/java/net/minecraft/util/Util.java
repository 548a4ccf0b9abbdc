// Stand-in for Minecraft's net.minecraft.util.Util: the background executor (runs work at once, plain).
package net.minecraft.util;

import java.util.concurrent.Executor;

public final class Util {
    /**
     * Minecraft's executor runs work on worker threads instead.
     */
    public static Executor backgroundExecutor() { return Runnable::run; }
}
