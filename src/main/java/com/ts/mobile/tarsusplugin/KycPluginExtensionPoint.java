package com.ts.mobile.tarsusplugin;

import org.json.JSONObject;

/**
 * This is an extension point which will provide KYC data capture to the SDK. It must be registered to be effective.
 */
public interface KycPluginExtensionPoint extends ExtensionPointInterface {

    /** Internal type identifier for dynamic type checking. */
    public static final String __tarsusInterfaceName = "KycPluginExtensionPoint";

    /**
     * Determines whether a KYC provider is supported by this plugin implementation.
     *
     * @param providerName - name of the KYC provider.
     * @return true, if the provider name is supported by this plugin implementation.
     */
    public Boolean canHandleProvider(String providerName);

    /**
     * This method creates a single session for user KYC data enroll.
     *
     * @param providerName   The name of the KYC provider to use.
     * @param config         The provider configuration.
     * @return               The created session.
     */
    public KycSession createSession(String providerName, JSONObject config);

}
