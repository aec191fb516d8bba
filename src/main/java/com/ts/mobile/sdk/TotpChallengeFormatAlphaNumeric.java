/*
 * Marker subtype of TotpChallengeFormat that declares no methods, only its interface name.
 */
package com.ts.mobile.sdk;

/**
 * Alphanumeric TOTP challenge format.
 */
public interface TotpChallengeFormatAlphaNumeric extends TotpChallengeFormat {


    static String __tarsusInterfaceName = "TotpChallengeFormatAlphaNumeric";
}
