package com.raltevo.android.vhbuildertools.logging;

import android.util.Log;
import com.raltevo.android.vhbuildertools.logsink.LogSink;

/**
 * The SDK glue's static logger: a message goes to logcat and to the sink when its priority
 * (1 error, 2 warning, 3 info, 4 debug, 5 verbose) is within the level set (0 = off).
 */
public final class Logger {
    public static final int ERROR = 1, WARNING = 2, INFO = 3, DEBUG = 4, VERBOSE = 5;

    private static volatile int level = WARNING;
    private static volatile LogSink sink;

    private Logger() {}

    public static void setLevel(int newLevel) { level = newLevel; }

    public static void setSink(LogSink newSink) { sink = newSink; }

    public static String createTag(Class<?> type) { return type.getSimpleName(); }
    public static String tagOf(Class<?> type) { return createTag(type); }
    public static String tagFor(Class<?> type) { return createTag(type); }
    public static String tag(Class<?> type) { return createTag(type); }
    public static String makeTag(Class<?> type) { return createTag(type); }
    public static String getTag(Class<?> type) { return createTag(type); }

    private static void log(int priority, String tag, String message, Throwable t) {
        if (priority > level) return;
        switch (priority) {
            case ERROR: Log.e(tag, message, t); break;
            case WARNING: Log.w(tag, message, t); break;
            case INFO: Log.i(tag, message, t); break;
            case DEBUG: Log.d(tag, message, t); break;
            default: Log.v(tag, message, t);
        }
        LogSink s = sink;
        if (s != null) s.onLog(priority, tag, message, t);
    }

    public static void error(String tag, String message) { log(ERROR, tag, message, null); }
    public static void error(String tag, String message, Throwable t) { log(ERROR, tag, message, t); }
    public static void warn(String tag, String message) { log(WARNING, tag, message, null); }
    public static void warn(String tag, String message, Throwable t) { log(WARNING, tag, message, t); }
    public static void info(String tag, String message) { log(INFO, tag, message, null); }
    public static void debug(String tag, String message) { log(DEBUG, tag, message, null); }
    public static void debug(String tag, String message, Throwable t) { log(DEBUG, tag, message, t); }
    public static void verbose(String tag, String message) { log(VERBOSE, tag, message, null); }

    public static void logError(String tag, String message) { error(tag, message); }
    public static void logError(String tag, String message, Throwable t) { error(tag, message, t); }
    public static void logWarning(String tag, String message) { warn(tag, message); }
    public static void logWarning(String tag, String message, Throwable t) { warn(tag, message, t); }
    public static void logInfo(String tag, String message) { info(tag, message); }
    public static void logDebug(String tag, String message) { debug(tag, message); }
    public static void warning(String tag, String message) { warn(tag, message); }
    public static void logException(String tag, String message, Throwable t) { error(tag, message, t); }
    public static void log(String tag, String message) { debug(tag, message); }
}
