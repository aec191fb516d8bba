package com.ts.mobile.tarsusplugin;

/**
 * The extension point interface for a vault based TOTP implementation.
 */
public interface TotpVaultBasedExtensionPoint extends ExtensionPointInterface {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "TotpVaultBasedExtensionPoint";

    /**
     * This method returns the TOTP type identifier
     *
     * @return The identifier string.
     */
    public String getTotpTypeName();

    /**
     * This method creates a new vault based TOTP driver, which will perform the requested TOTP calculation.
     *
     * @param endpointPath the endpoint path used by the TOTP driver.
     * @param totpSettings the settings of the TOTP type.
     * @return The driver object for the given TOTP type.
     */
    public VaultBasedTotpDriver create(String endpointPath, String totpSettings);

}
