package com.ts.mobile.tarsusplugin;

/**
  * The extension point interface for a Seed based TOTP implementation
  * Contains a factory method to produce HMAC calculators for a specific HMAC type
  *
 */
public interface SeedBasedTotpCalculatorExtensionPoint extends ExtensionPointInterface {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "SeedBasedTotpCalculatorExtensionPoint";

    /**
     * This method returns the HMAC type identifier, e.g. "hmac-md5"
     *
     *
     * @return The identifier string.
     */
    public String getHMACType();

    /**
     * This method creates a HMAC calculator object (can be stateless), which will perform the requested HMAC.
     *
     * @return The calculator object for the given HMAC type.
     */
    public SeedBasedTotpCalculator createSeedBasedTotpCalculator();
}
