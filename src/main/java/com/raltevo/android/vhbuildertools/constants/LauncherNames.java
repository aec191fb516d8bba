package com.raltevo.android.vhbuildertools.constants;

/**
 * Holds the same class name as ServiceNames.TARGET_CLASS; the field is not final.
 */
public final class LauncherNames {
    // Fully qualified name of the target class.
    public static String TARGET_CLASS = "com.raltevo.android.vhbuildertools.A7.a";
}
