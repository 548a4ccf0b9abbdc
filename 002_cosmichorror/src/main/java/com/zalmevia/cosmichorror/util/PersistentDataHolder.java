/*
 * Lets an implementing object expose its persistent data as one CompoundTag.
 */
package com.zalmevia.cosmichorror.util;

import net.minecraft.nbt.CompoundTag;

public interface PersistentDataHolder {
    CompoundTag cosmichorror$getPersistentData();
}
