package com.cyvaren.mobile.sdk.resources;

import android.content.Context;

/** Loads the SDK's strings by name, so a host app can replace them. */
public final class StringResourceLoader {
    private StringResourceLoader() {
    }

    /** The string, or the name itself when the app has no string of that name. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
