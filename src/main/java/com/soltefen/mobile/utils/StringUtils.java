package com.soltefen.mobile.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The text between the first {@code open} and the next {@code close} after it, or null when
     * either is missing.
     */
    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start == -1) {
            return null;
        }
        int end = str.indexOf(close, start + open.length());
        return end == -1 ? null : str.substring(start + open.length(), end);
    }
}
