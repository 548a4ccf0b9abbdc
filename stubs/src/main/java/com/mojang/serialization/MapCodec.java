// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: builds a value from named fields (already read).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract A decode(Map<String, ?> fields);
    /**
     * The getter is unused; DataFixerUpper encodes through it.
     */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this); }
}
