package com.rsa.sslj.asn1;

import com.rsa.jsse.SuiteBMode;

/**
 * Static helpers only; instances cannot be created.
 */
public final class SuiteBPolicy
{

    /**
     * Returns whether SuiteB is enabled.
     * 
     * @param suiteBMode the SuiteBMode to check
     * @return true if SuiteB is enabled
     */
    public static boolean isSuiteBEnabled(final SuiteBMode suiteBMode)
    {
        // A null mode counts as disabled rather than failing.
        return suiteBMode != null
                && suiteBMode.getSecurityLevel() != SuiteBMode.SecurityLevel.NONE;
    }

    /**
     * Checks if a cipher suite is permitted under SuiteB.
     * 
     * @param suiteBMode the SuiteBMode to check
     * @param suite the cipher suite to check
     * @return true if the cipher suite is permitted by SuiteB
     */
    public static boolean isSuiteBAllowed(final SuiteBMode suiteBMode,
            final CipherSuiteInfo suite)
    {
        // A null mode never allows a suite. Otherwise the suite must be non-null whenever the
        // level is one of the four handled below.
        if (suiteBMode == null)
        {
            return false;
        }

        switch (suiteBMode.getSecurityLevel())
        {
        case LEVEL_128:
            return suite.isLevel128Suite();
        case LEVEL_192:
            return suite.isLevel192Suite();
        // Both mixed orderings accept the same set of suites.
        case LEVEL_192_AND_128:
        case LEVEL_128_AND_192:
            return suite.isMixed128And192Suite();
        // NONE, and any level not listed, allows nothing.
        default:
            return false;
        }
    }

    /*
     * Don't allow instantiation.
     */
    private SuiteBPolicy()
    {
    }
}
