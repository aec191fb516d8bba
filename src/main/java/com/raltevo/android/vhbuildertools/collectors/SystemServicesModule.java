/*
 * Maps a Context to the Android system objects the collectors use, one method per service; a
 * matching factory in this package calls each one and rejects a null result.
 */
package com.raltevo.android.vhbuildertools.collectors;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class SystemServicesModule {

    PackageManager providePackageManager(Context context) {
        return context.getPackageManager();
    }

    AccountManager provideAccountManager(Context context) {
        return AccountManager.get(context);
    }

    ConnectivityManager provideConnectivityManager(Context context) {
        // getSystemService returns Object, so the cast picks the type; it returns null for an
        // unsupported service name.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    TelephonyManager provideTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    WifiManager provideWifiManager(Context context) {
        // Unlike the others, this goes through the application context, so the manager is tied to
        // the process-wide context rather than to the Context passed in.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
