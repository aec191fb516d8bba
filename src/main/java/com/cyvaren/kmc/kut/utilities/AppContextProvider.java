package com.cyvaren.kmc.kut.utilities;

import android.content.Context;

/** Holds the application context the SDK was started with. */
public final class AppContextProvider {
    private static Context context;

    private AppContextProvider() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
