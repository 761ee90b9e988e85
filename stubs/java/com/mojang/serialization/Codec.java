// Stand-in for DataFixerUpper's Codec: only named as a type here (nothing is saved to disk).
package com.mojang.serialization;

public interface Codec<A> {
}
