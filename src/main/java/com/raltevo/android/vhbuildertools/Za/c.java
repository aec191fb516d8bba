package com.raltevo.android.vhbuildertools.Za;

/**
 * The device-risk SDK's hidden-string decoder. Its decoding is not in the sources and none is
 * written: each call hands back the text it was given, so nothing is decoded.
 */
public final class c {
    private c() {}

    public static String b(String text, char a, char b, char c) {
        return text;
    }

    public static String e(String text, char a, char b) {
        return text;
    }
}
