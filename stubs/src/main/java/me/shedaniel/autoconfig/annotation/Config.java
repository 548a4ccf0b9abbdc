// Stand-in for Cloth Config's me.shedaniel.autoconfig.annotation.Config: the config's file name.
package me.shedaniel.autoconfig.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Config { String name(); }
