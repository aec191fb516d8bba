package com.soltefen.mobile.utils;

public final class HeaderParser {

    private HeaderParser() {
    }

    /** A numeric header value, or -1 when it is absent or not a number. */
    public static long parseLong(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
