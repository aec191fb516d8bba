package com.ts.mobile.sdk;

/**
 * QR TOTP challenge format.
 */
public interface TotpChallengeFormatQr extends TotpChallengeFormat {


    /**
     * Adds no methods; implementing this type is what marks the QR format.
     */
    static String __tarsusInterfaceName = "TotpChallengeFormatQr";
}
