package com.ts.mobile.sdk;

/**
 * Format of a TOTP challenge.
 */
public interface TotpChallengeFormat {

    /**
     * Declares no methods; a format is told apart only by which sub-interface an instance
     * implements.
     */
    static String __tarsusInterfaceName = "TotpChallengeFormat";
}
