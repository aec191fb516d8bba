package com.cyvaren.mobile.sdk._internal.dagger;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.mobile.sdk.extract.id.ServerProjectProvider;
import com.cyvaren.mobile.sdk.extract.id.ServerProjectProvider_MembersInjector;
import com.cyvaren.mobile.sdk.extract.id.bundle.FileBundleCacheProvider;
import com.cyvaren.mobile.sdk.extract.id.bundle.IBundleCacheProvider;

import java.io.File;

/**
 * The SDK's component, written by hand where the generated one is missing: one per application,
 * it fills the SDK classes' injected members with the real implementations.
 */
public final class Injector {
    private static Injector instance;

    private final Context context;
    private final IBundleCacheProvider bundleCacheProvider;

    private Injector(Context context) {
        this.context = context;
        this.bundleCacheProvider = new FileBundleCacheProvider(new File(context.getFilesDir(), "cyvaren-bundles"));
    }

    public static synchronized Injector getInjector(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            AppContextProvider.setContext(context);
            instance = new Injector(context.getApplicationContext());
        }
        return instance;
    }

    public void inject(ServerProjectProvider provider) {
        ServerProjectProvider_MembersInjector.injectMembers(provider, bundleCacheProvider,
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }
}
