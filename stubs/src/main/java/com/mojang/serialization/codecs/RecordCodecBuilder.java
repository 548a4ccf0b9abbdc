// Stand-in for DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder: one field of a record codec.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    public final MapCodec<F> field;

    public RecordCodecBuilder(MapCodec<F> field) { this.field = field; }
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) { return builder.apply(new Instance<>()); }

    public static final class Instance<O> {
        /**
         * Only a one-field group exists here, while DataFixerUpper's Instance groups many more
         * fields.
         */
        public <F1> Products.P1<O, F1> group(RecordCodecBuilder<O, F1> f1) { return new Products.P1<>(f1); }
    }
}
