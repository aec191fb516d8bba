/*
 * Holds a fully qualified class name in a mutable static string.
 */
package com.raltevo.android.vhbuildertools.capture;

public final class FallbackProviderName
{
    public static String className = "com.raltevo.android.vhbuildertools.P8.V";
}
