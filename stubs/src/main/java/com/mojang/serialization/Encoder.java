// Stand-in for DataFixerUpper's com.mojang.serialization.Encoder: only a supertype of Codec here.
package com.mojang.serialization;

public interface Encoder<A> {}
