package com.ts.mobile.sdk;

/**
 * Numeric TOTP challenge format.
 */
public interface TotpChallengeFormatNumeric extends TotpChallengeFormat {


    /**
     * Adds no methods; implementing this type is what marks the numeric format.
     */
    static String __tarsusInterfaceName = "TotpChallengeFormatNumeric";
}
