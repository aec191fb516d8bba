package com.soltefen.mobile.logging;

import android.util.Log;

/**
 * Writes the SDK's log lines to logcat: the level is one of 'v', 'd', 'i', 'w', 'e', the message a
 * format string; a Throwable among the arguments is passed to logcat as the error.
 */
public class Logger {

    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public boolean isDebugEnabled() {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public void log(char level, String format, Object... args) {
        Throwable error = null;
        for (Object arg : args) {
            if (arg instanceof Throwable) {
                error = (Throwable) arg;
            }
        }
        String message = args.length == 0 ? format : String.format(format, args);
        switch (level) {
            case 'v': Log.v(tag, message, error); break;
            case 'd': Log.d(tag, message, error); break;
            case 'i': Log.i(tag, message, error); break;
            case 'w': Log.w(tag, message, error); break;
            default: Log.e(tag, message, error); break;
        }
    }
}
