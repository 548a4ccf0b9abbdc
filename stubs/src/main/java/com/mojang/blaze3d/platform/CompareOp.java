// Stand-in for Mojang's com.mojang.blaze3d.platform.CompareOp: the depth compare the mod uses.
package com.mojang.blaze3d.platform;

public enum CompareOp {
    LESS_THAN_OR_EQUAL
}
