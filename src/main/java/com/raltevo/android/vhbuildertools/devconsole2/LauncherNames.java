/*
 * Holds a fully qualified class name in a public, non-final static string.
 */
package com.raltevo.android.vhbuildertools.devconsole2;

public final class LauncherNames {
    public static String className = "com.raltevo.android.vhbuildertools.c8.h";
}
