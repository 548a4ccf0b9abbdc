package com.zalmevia.cosmichorror.util;

import net.minecraft.class_2487;

public interface PersistentDataHolder {
    class_2487 cosmichorror$getPersistentData();
}
