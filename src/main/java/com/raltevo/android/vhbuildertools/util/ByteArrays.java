package com.raltevo.android.vhbuildertools.util;

/**
 * Byte array helpers (the member that bytes.PlainBytes and bytes.ProtectedBytes call).
 */
public final class ByteArrays {
    private ByteArrays() {
    }

    /** A copy of the array, or null for null. */
    public static byte[] copy(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }
}
