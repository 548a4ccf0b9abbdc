package com.zalmevia.cosmichorror.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** The mod's lines from the lang file, for server and client code alike. */
public final class Lang {
    private Lang() {
    }

    public static MutableComponent of(String key) {
        // Only a key is stored; the text is resolved when the component is shown or flattened.
        return Component.translatable(key);
    }

    public static String raw(String key) {
        // The text is flattened on the side that calls this, using whatever language is loaded
        // there.
        return of(key).getString();
    }
}
