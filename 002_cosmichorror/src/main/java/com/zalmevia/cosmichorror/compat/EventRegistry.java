package com.zalmevia.cosmichorror.compat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A list of listeners for one callback type, in registration order; the NeoForge event
 * bridges in this package fire them.
 */
public final class EventRegistry<T> {
    /**
     * Copy-on-write: a listener may register while forEach runs; the running pass keeps the old
     * list.
     */
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /**
     * The live list itself, not a copy.
     */
    public List<T> listeners() {
        return listeners;
    }

    public void forEach(Consumer<? super T> action) {
        listeners.forEach(action);
    }
}
