/*
 * Holds the same class name string as LauncherNames, in a reassignable static field.
 */
package com.raltevo.android.vhbuildertools.devconsole2;

public final class ReceiverNames {
    public static String className = "com.raltevo.android.vhbuildertools.c8.h";
}
