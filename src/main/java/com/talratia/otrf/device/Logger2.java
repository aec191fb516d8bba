package com.talratia.otrf.device;

import android.util.Log;

/** Debug log of the device-data helpers. */
public final class Logger2 {
    private static final String TAG = "otrf";

    private Logger2() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
