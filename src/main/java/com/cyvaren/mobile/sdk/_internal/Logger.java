package com.cyvaren.mobile.sdk._internal;

import android.util.Log;

/** The SDK's log. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
