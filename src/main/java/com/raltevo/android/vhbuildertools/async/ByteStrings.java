package com.raltevo.android.vhbuildertools.async;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

/**
 * Text to bytes and back, as the SDK hashes and stores them.
 */
public final class ByteStrings {
    private ByteStrings() {
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Unicode NFKC form, so equal-looking text hashes the same. */
    public static String normalize(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFKC);
    }
}
