package com.raltevo.android.vhbuildertools.S5;

import com.raltevo.android.vhbuildertools.logging.Logger2;

/**
 * The image sampler's name for the SDK logger: f makes a tag, b logs debug, i info, j a warning.
 */
public class a extends Logger2 {
    public static String f(Class<?> type) {
        return makeTag(type);
    }

    public static void b(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void j(String tag, String message) {
        warn(tag, message);
    }
}
