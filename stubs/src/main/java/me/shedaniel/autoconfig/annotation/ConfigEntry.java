// Stand-in for Cloth Config's me.shedaniel.autoconfig.annotation.ConfigEntry: GUI hints (no GUI here).
package me.shedaniel.autoconfig.annotation;

import java.lang.annotation.*;

public class ConfigEntry {
    public static class Gui {
        @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD) public @interface CollapsibleObject {}
        @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD) public @interface Excluded {}
        @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD) public @interface Tooltip {}
    }
}
