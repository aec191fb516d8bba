/*
 * Holds a fully qualified class name in a mutable static string.
 */
package com.raltevo.android.vhbuildertools.securevalidation;

public final class SecondaryProviderName
{
    public static String providerClassName = "com.raltevo.android.vhbuildertools.P7.E";
}
