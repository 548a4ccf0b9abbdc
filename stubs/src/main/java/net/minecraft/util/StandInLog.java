// Stand-in helper (no Minecraft counterpart): the shared recorder of host side effects, as text lines.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public final class StandInLog {
    private static final List<String> LINES = new ArrayList<>();

    public static synchronized void record(String line) { LINES.add(line); }
    public static synchronized List<String> lines() { return List.copyOf(LINES); }
    public static synchronized List<String> drain() { List<String> out = List.copyOf(LINES); LINES.clear(); return out; }
    public static synchronized void clear() { LINES.clear(); }
}
