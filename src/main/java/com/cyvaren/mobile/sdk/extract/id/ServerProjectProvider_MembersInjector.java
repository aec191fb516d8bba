package com.cyvaren.mobile.sdk.extract.id;

import android.net.ConnectivityManager;

import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;

/** Fills ServerProjectProvider's injected fields. */
public final class ServerProjectProvider_MembersInjector {
    private ServerProjectProvider_MembersInjector() {
    }

    public static void injectMembers(ServerProjectProvider instance, IBundleCacheProvider bundleCacheProvider,
                                     ConnectivityManager connectivityManager) {
        instance.bundleCacheProvider = bundleCacheProvider;
        instance.connectivityManager = connectivityManager;
    }
}
