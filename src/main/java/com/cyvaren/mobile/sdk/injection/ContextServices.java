/*
 * Looks up Android system services and the asset manager from whatever Context is passed in,
 * keeping no state between calls.
 */
package com.cyvaren.mobile.sdk.injection;

import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.view.WindowManager;

public class ContextServices {
    public WindowManager getWindowManager(Context context) {
        // getSystemService returns Object, so each lookup casts to the manager type that matches
        // its service constant.
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public AssetManager getAssetManager(Context context) {
        return context.getAssets();
    }

    public SensorManager getSensorManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
