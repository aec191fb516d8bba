package com.raltevo.android.vhbuildertools.flow;

final class StringUtil {
    private StringUtil() {
    }

    /** The text cut to max characters; null stays null. */
    static String truncate(String text, int max) {
        return text == null || text.length() <= max ? text : text.substring(0, max);
    }
}
