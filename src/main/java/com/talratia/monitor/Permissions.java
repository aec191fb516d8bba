package com.talratia.monitor;

import android.content.Context;

import com.talratia.otrf.device.PermissionChecker;

final class Permissions {
    private Permissions() {
    }

    static boolean isGranted(Context context, String permission) {
        return PermissionChecker.isGranted(context, permission);
    }
}
