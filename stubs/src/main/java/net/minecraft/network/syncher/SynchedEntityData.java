// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's synched values (one JVM, so nothing to send).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Map<EntityDataAccessor<?>, Object> values;

    private SynchedEntityData(Map<EntityDataAccessor<?>, Object> values) { this.values = values; }

    /**
     * One id counter serves all classes here; the game counts ids per entity class tree and caps
     * them.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) { return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer); }
    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) { return (T) values.get(accessor); }
    public <T> void set(EntityDataAccessor<T> accessor, T value) { values.put(accessor, value); }

    public static class Builder {
        private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) { values.put(accessor, value); return this; }
        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
