package com.raltevo.android.vhbuildertools.tracking;

/**
 * The per-character code mapping StringDecryptor picks for each character of a hidden string.
 * The real mappings are not in the sources and none is written: the one codec passes code points
 * through unchanged, so nothing is decoded.
 */
public class BaseCodec {
    private static final BaseCodec PLAIN = new BaseCodec();

    public static BaseCodec select(int code) {
        return PLAIN;
    }

    public int decode(int code) {
        return code;
    }

    public int encode(int code) {
        return code;
    }
}
