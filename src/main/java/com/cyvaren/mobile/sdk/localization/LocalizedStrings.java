package com.cyvaren.mobile.sdk.localization;

import android.content.Context;

/** The SDK's messages in the device's language, looked up by name among the app's strings. */
public final class LocalizedStrings {
    private LocalizedStrings() {
    }

    /** The string, or the name itself when the app has no string of that name. */
    public static String getLocalizedString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
