package com.rsa.jsse.engine.util;

import java.util.Arrays;

/** A byte array compared and hashed by content, for use as a map key (session ids). */
public final class ByteArray {
    private final byte[] bytes;

    public ByteArray(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteArray && Arrays.equals(bytes, ((ByteArray) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
