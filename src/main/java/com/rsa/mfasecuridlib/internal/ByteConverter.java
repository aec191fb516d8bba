package com.rsa.mfasecuridlib.internal;

import java.nio.ByteBuffer;

/** A long as its 8 big-endian bytes. */
public class ByteConverter {
    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }
}
