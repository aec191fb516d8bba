package com.raltevo.android.vhbuildertools.logging;

/**
 * The same logger under the names the host side calls.
 */
public class Logger2 extends Logger {
    public static String createTag(Class<?> type) {
        return makeTag(type);
    }

    public static String getTag(Class<?> type) {
        return makeTag(type);
    }

    public static void warning(String tag, String message) {
        warn(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debug(tag, message);
    }

    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

    public static void logWarning(String tag, String message) {
        warn(tag, message);
    }

    public static void logWarning(String tag, String message, Throwable t) {
        warn(tag, message, t);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    public static void logError(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void logException(String tag, String message, Throwable t) {
        error(tag, message, t);
    }
}
