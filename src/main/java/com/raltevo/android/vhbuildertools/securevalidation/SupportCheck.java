/*
 * Reports support through a static check that always returns true.
 */
package com.raltevo.android.vhbuildertools.securevalidation;

public final class SupportCheck
{
    public static boolean isSupported()
    {
        return true;
    }
}
