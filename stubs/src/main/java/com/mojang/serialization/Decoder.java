// Stand-in for DataFixerUpper's com.mojang.serialization.Decoder: only a supertype of Codec here.
package com.mojang.serialization;

public interface Decoder<A> {}
