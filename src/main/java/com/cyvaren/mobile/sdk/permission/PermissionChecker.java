package com.cyvaren.mobile.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/** Asks for the camera permission a capture screen needs. */
public class PermissionChecker {
    public static final int REQUEST_CODE = 4101;

    /** True when the camera may be used; otherwise asks for it and gives false. */
    public boolean checkCameraPermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        return false;
    }
}
