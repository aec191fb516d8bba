/*
 * Holds a fully qualified class name in a mutable static string.
 */
package com.raltevo.android.vhbuildertools.securevalidation;

public final class ModernProviderName
{
    public static String name = "com.raltevo.android.vhbuildertools.P7.e";
}
