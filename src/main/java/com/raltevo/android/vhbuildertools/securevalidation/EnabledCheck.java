/*
 * Reports enablement through a static check that always returns true.
 */
package com.raltevo.android.vhbuildertools.securevalidation;

public final class EnabledCheck
{
    public static boolean isEnabled()
    {
        return true;
    }
}
