// Stand-in for DataFixerUpper's Codec: how a value is saved (the stand-in saves no item data, so nothing encodes with it).
package com.mojang.serialization;

public interface Codec<A> {
    /**
     * INT has no methods in this stub, unlike DataFixerUpper's Codec.INT, which encodes and
     * decodes ints.
     */
    Codec<Integer> INT = new Codec<>() {};
}
