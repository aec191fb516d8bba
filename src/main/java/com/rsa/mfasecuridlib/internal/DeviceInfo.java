/*
 * Reads the device model, the OS release, the host app's version name and biometric support from
 * the Android platform. Each value is shaped into a short string or flag for reporting, and every
 * method is static and independent of the others.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.biometric.BiometricManager;

public class DeviceInfo
{
    public static String getDeviceModel()
    {
        // Spaces become underscores, so a model such as "Pixel 7" is reported as "Pixel_7".
        return Build.MODEL.replace(" ", "_");
    }

    public static String getOsVersion()
    {
        // The result is "ANDROID " followed by the release string, for example "ANDROID 13".
        return new StringBuilder("ANDROID ").append
                (android.os.Build.VERSION.RELEASE).toString();
    }

    public static String getAppVersion(Context context)
    {
        String version = "";
        // A null context gives "", and so does a package that cannot be found.
        if (context != null) {
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
            // A null versionName is returned as null. A name longer than 32 characters is cut to
            // its first 32.
            if (null != version && 32 < version.length()) {
                version = version.substring(0, 32);
            }
        }
        return version;
    }

    public static boolean isBiometricAvailable(Context context) {

        // Biometrics count as available unless the device has no biometric hardware.
        int canAuth = BiometricManager.from(context).canAuthenticate();
        // Only the no-hardware result gives false. Other results, such as no enrolled biometrics,
        // still count as available.
        switch(canAuth){
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                return false;
        }
        return true;
    }
}
