package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.Bytes;

/** Byte array helpers. */
public final class au {

    private au() {
    }

    /** A copy of length bytes from offset. */
    static byte[] a(byte[] bytes, int offset, int length) {
        return Bytes.copyRange(bytes, offset, length);
    }
}
