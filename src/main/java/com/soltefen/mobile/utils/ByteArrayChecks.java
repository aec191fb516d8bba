package com.soltefen.mobile.utils;

public final class ByteArrayChecks {

    private ByteArrayChecks() {
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }
}
