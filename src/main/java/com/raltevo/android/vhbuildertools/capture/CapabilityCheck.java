/*
 * Reports availability through a static check that always returns true.
 */
package com.raltevo.android.vhbuildertools.capture;

public final class CapabilityCheck
{
    public static boolean isAvailable()
    {
        return true;
    }
}
