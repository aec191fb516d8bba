package com.ts.common.internal.core.collection.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.raltevo.android.vhbuildertools.N5.CameraFeatureCheck;
import com.raltevo.android.vhbuildertools.collection.CollectionRequest;
import com.raltevo.android.vhbuildertools.collection.Collector.CollectionContext;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.logging.Logger;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Collects what identifies the device and its state: model, OS, a hash of the Android id, locale,
 * time zone, app version, network and Wi-Fi state, the SIM's operator and country, and whether it
 * has a back camera. A value its service can't give is left out.
 */
public class DeviceDetailsCollector extends AbstractCollector {
    private static final String TAG = Logger.tagFor(DeviceDetailsCollector.class);

    private final Context context;
    private final TelephonyManager telephonyManager;
    private final WifiManager wifiManager;
    private final ContentResolver contentResolver;
    private final ConnectivityManager connectivityManager;
    private final PackageManager packageManager;
    private final Encryptor encryptor;
    private final CameraFeatureCheck cameraCheck;

    @Inject
    public DeviceDetailsCollector(Context context, TelephonyManager telephonyManager, WifiManager wifiManager, ContentResolver contentResolver,
                                  ConnectivityManager connectivityManager, PackageManager packageManager, Encryptor encryptor,
                                  CameraFeatureCheck cameraCheck) {
        this.context = context;
        this.telephonyManager = telephonyManager;
        this.wifiManager = wifiManager;
        this.contentResolver = contentResolver;
        this.connectivityManager = connectivityManager;
        this.packageManager = packageManager;
        this.encryptor = encryptor;
        this.cameraCheck = cameraCheck;
    }

    @Override
    public String getSourceName() {
        return "device_details";
    }

    @Override
    public boolean collect(CollectionRequest request, CollectionContext collectionContext, Map<String, Object> params) {
        String source = getSourceName();
        request.putValue(source, "os_type", "Android");
        request.putValue(source, "os_version", Build.VERSION.RELEASE);
        request.putValue(source, "api_level", Build.VERSION.SDK_INT);
        request.putValue(source, "manufacturer", Build.MANUFACTURER);
        request.putValue(source, "model", Build.MODEL);
        request.putValue(source, "locale", Locale.getDefault().toString());
        request.putValue(source, "timezone", TimeZone.getDefault().getID());
        request.putValue(source, "device_id", md5Hex(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)));
        try {
            request.putValue(source, "app_version", packageManager.getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning(TAG, "own package not found");
        }
        try {
            NetworkInfo network = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            request.putValue(source, "connection", network == null || !network.isConnected() ? "none" : network.getTypeName().toLowerCase(Locale.US));
        } catch (SecurityException e) {
            Logger.warning(TAG, "no permission to read the network state");
        }
        if (wifiManager != null) {
            request.putValue(source, "wifi_enabled", wifiManager.isWifiEnabled());
        }
        if (telephonyManager != null) {
            request.putValue(source, "network_operator", telephonyManager.getNetworkOperatorName());
            request.putValue(source, "sim_country", telephonyManager.getSimCountryIso());
        }
        try {
            request.putValue(source, "has_camera", cameraCheck.isAvailable(context));
        } catch (Exception e) {
            Logger.warning(TAG, "camera check failed: " + e.getMessage());
        }
        return true;
    }

    @Override
    public String toString() {
        return DeviceDetailsCollector.class.getSimpleName();
    }
}
