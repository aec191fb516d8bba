package com.talratia.monitor;

import android.util.Log;

/** Log of the monitors. */
final class Logger {
    private static final String TAG = "monitor";

    private Logger() {
    }

    static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
