package com.rsa.jsafe.android;

import android.content.Context;
import java.io.File;

/**
 * Stand-in for Crypto-J's loader of the native FIPS module jar: there is no module to load, the
 * stand-in provider (JsafeJCE) needs none, so this does nothing.
 */
public final class AndroidFips140Loader {
    /** The loader's state, read to initialise the loader: 0, no module loaded. */
    public static int f;

    private AndroidFips140Loader() {
    }

    /** Whether a module jar was loaded (asked for by reflection): never, there is none. */
    public static boolean isLoaded() {
        return false;
    }

    public static void load(Context context, File moduleJar) {
    }
}
