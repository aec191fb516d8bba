package com.ts.mobile.tarsusplugin;

/**
 *
 * This interface should calculate seed-based secrets
 * Seed based TOTP calculator object, Each implementation can handle the calculation as it pleases.
 */
public interface SeedBasedTotpCalculator {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "SeedBasedTotpCalculator";

    /**
     * This method calculates the HMAC value of a data string using a given key.
     *
     * @param data The data (challenge) for the HMAC calculation.
     * @param hexEncodedKey The key (secret) for the HMAC calculation, given in its hex-encoded form.
     * @return the hex string encoded HMAC hash
     */
    public String calcHexStringEncodedHmacHashWithHexEncodedKey(String data, String hexEncodedKey);
}
