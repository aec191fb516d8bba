package com.rsa.jsafe.android;

import android.content.Context;
import java.io.File;

/**
 * Stand-in for Crypto-J's loader of the native FIPS module jar: there is no module to load, the
 * stand-in provider (JsafeJCE) needs none, so this does nothing.
 */
public final class AndroidFips140Loader {
    private AndroidFips140Loader() {
    }

    public static void load(Context context, File moduleJar) {
    }
}
