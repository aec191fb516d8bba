package com.talratia.otrf.util;

/** Hex text of bytes, and checks of hex text. */
public final class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    public static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[data[i] & 0xf];
        }
        return new String(out);
    }

    /** True when every character is a hex digit. */
    public static boolean isEncodingValid(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /** True when the text is whole bytes of hex digits. */
    public static boolean isDecodable(String text) {
        return text.length() % 2 == 0 && isEncodingValid(text);
    }
}
