/*
 * Maps a padding code to a Java cipher padding name: 2 gives PKCS5Padding, 1 gives NoPadding, and
 * any other code throws NullPointerException, because throw null does that.
 */
package com.rsa.mfasecuridlib.internal;

public final class PaddingMode {
    public static String getPaddingName(final int padding)
    {
        String retVal;

        switch (padding)
        {
            case 2:
            {
                retVal = "PKCS5Padding";
                break;
            }

            case 1:
            {
                retVal = "NoPadding";
                break;
            }

            default:
                throw null;
        }

        return retVal;
    }
}
