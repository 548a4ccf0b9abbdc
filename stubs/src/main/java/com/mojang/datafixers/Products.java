// Stand-in for DataFixerUpper's com.mojang.datafixers.Products: grouped record-codec fields.
package com.mojang.datafixers;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;

public interface Products {
    record P1<O, T1>(RecordCodecBuilder<O, T1> t1) {
        public MapCodec<O> apply(RecordCodecBuilder.Instance<O> instance, Function<T1, O> fn) {
            // Decodes from fields already read, without DynamicOps.
            return new MapCodec<>() { public O decode(Map<String, ?> fields) { return fn.apply(t1.field.decode(fields)); } };
        }
    }
}
