package com.rsa.mfasecuridlib.internal;

import java.nio.charset.StandardCharsets;

/**
 * Text and bytes: the library's payloads (server responses, decrypted notification and binding
 * data) are UTF-8 text.
 */
public final class Base64Encoder {
    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] decode(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String text) {
        return decode(text);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
