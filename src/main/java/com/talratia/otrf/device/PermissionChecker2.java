package com.talratia.otrf.device;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether a runtime permission is granted to the app. */
public final class PermissionChecker2 {
    private PermissionChecker2() {
    }

    public static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context, String permission) {
        return isGranted(context, permission);
    }
}
