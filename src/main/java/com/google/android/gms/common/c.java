/*
 * Holds each certificate's hash and defines equality over getBytes, so subclasses only supply
 * bytes; zzbO turns table strings into byte arrays.
 */
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A certificate of the tables. Two are equal when their bytes are; the hash comes from the leading
 * bytes given to the constructor, so it is known without the whole certificate.
 */
abstract class c {
    private final int hash;

    c(byte[] head) {
        // equals and hashCode agree only if certificates with equal full bytes were given equal
        // heads.
        hash = Arrays.hashCode(head);
    }

    abstract byte[] getBytes();

    /** The table strings carry one byte per char. */
    static byte[] zzbO(String s) {
        // ISO-8859-1 maps each char from 0 to 255 to one byte; higher chars become '?'.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof c && Arrays.equals(getBytes(), ((c) o).getBytes());
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
