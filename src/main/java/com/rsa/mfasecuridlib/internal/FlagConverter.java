package com.rsa.mfasecuridlib.internal;

/**
 * Helper class to convert flag.
 */

public class FlagConverter {
    /**
     * Parse flag String to int value
     * @param flag String value to be parsed.
     * @return int value.
     */
    public static int parseFlag(String flag) {
        // Only "1" gives 1, and any other text gives 0. flag must not be null.
        return flag.equalsIgnoreCase("1")  ? 1 : 0;
    }

    /**
     * Parse flag int value to String
     * @param value Value to be parsed.
     * @return String value.
     */
    public static String formatFlag(int value) {
        // Any positive value gives "1"; zero and negative values give "0".
        return value > 0 ? "1" : "0";
    }
}
