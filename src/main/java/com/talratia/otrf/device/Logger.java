package com.talratia.otrf.device;

import android.util.Log;

/** Debug log of the device-data helpers. */
public final class Logger {
    private static final String TAG = "otrf";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
