package com.talratia.otrf.device;

import android.content.Context;
import android.os.Build;

/** The API level whose behaviour applies to the app: the device's, capped at the app's target. */
public final class ApiLevel {
    private ApiLevel() {
    }

    public static int get(Context context) {
        return Math.min(Build.VERSION.SDK_INT, context.getApplicationInfo().targetSdkVersion);
    }
}
