// Stand-in for Minecraft's net.minecraft.util.datafix.DataFixTypes: only a type here (nothing is upgraded).
package net.minecraft.util.datafix;

public enum DataFixTypes {}
