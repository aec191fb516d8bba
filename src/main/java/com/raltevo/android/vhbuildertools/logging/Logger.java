package com.raltevo.android.vhbuildertools.logging;

import android.util.Log;

/**
 * The SDK's logger: tagged messages to the Android log, filtered by one process-wide level
 * (0 off, 1 error, 2 warning, 3 info, 4 debug, 5 verbose).
 */
public class Logger {
    private static volatile int level = 5;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static String makeTag(Class<?> type) {
        return type.getSimpleName();
    }

    public static String tag(Class<?> type) {
        return makeTag(type);
    }

    public static String tagFor(Class<?> type) {
        return makeTag(type);
    }

    public static String tagOf(Class<?> type) {
        return makeTag(type);
    }

    public static void error(String tag, String message) {
        error(tag, message, null);
    }

    public static void error(String tag, String message, Throwable t) {
        if (level >= 1) Log.e(tag, message, t);
    }

    public static void warn(String tag, String message) {
        warn(tag, message, null);
    }

    public static void warn(String tag, String message, Throwable t) {
        if (level >= 2) Log.w(tag, message, t);
    }

    public static void info(String tag, String message) {
        if (level >= 3) Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        if (level >= 4) Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void verbose(String tag, String message) {
        if (level >= 5) Log.v(tag, message);
    }
}
