// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: a value codec; fields decode from already-read values.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
    @SuppressWarnings("unchecked")
    default MapCodec<A> fieldOf(String name) { return new MapCodec<>() { public A decode(Map<String, ?> fields) { return (A) fields.get(name); } }; }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override public Object save(S value) { return self.save(from.apply(value)); }
            @Override public S load(Object saved) { return to.apply(self.load(saved)); }
        };
    }
    /** Stand-in only (for saved data): the saved form of a value; a plain codec keeps the value itself. */
    default Object save(A value) { return value; }
    /** Stand-in only: the value back from its saved form. */
    @SuppressWarnings("unchecked")
    default A load(Object saved) { return (A) saved; }
}
