package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ClientCryptoSettings;

/**
 * Implementation of ClientCryptoSettings.
 */
public class ClientCryptoSettingsImpl extends ClientCryptoSettings {

    public ClientCryptoSettingsImpl(Integer iterationCount) {
        setLocalEnrollmentKeyIterationCount(iterationCount);
        // The key size is fixed at 32 bytes, that is 256 bits; only the iteration count varies.
        setLocalEnrollmentKeySizeInBytes(32);
    }

    /**
     * Factory function to create a ClientCryptoSettings instance.
     *
     * @return ClientCryptoSettings instance
     */
    public static ClientCryptoSettings create(final Integer iterationCount) {
        return new ClientCryptoSettingsImpl(iterationCount);
    }
}
