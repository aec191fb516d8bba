package com.rsa.sslj.asn1;

import com.rsa.jsse.PSKKeyManager;
import com.rsa.jsse.PSKManagerFactoryParameters;

import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactorySpi;
import javax.net.ssl.ManagerFactoryParameters;

public class PskKeyManagerFactorySpi extends KeyManagerFactorySpi {
    private PSKKeyManager pskKeyManager;
    protected final ProviderConfig config;

    /**
     * Initialization from a keystore and passphrase is not supported
     * for PSK keys.
     */
    @Override
    public void engineInit(final KeyStore ks, final char[] password) {
        // Always fails with an unchecked exception. Key material must come through
        // engineInit(ManagerFactoryParameters).
        throw new RuntimeException("RSA PSKKeyManagerFactorySpi does not support initialization by passphrase.");
    }

    /**
     * Initializes this factory with a source of key material, as a
     * PSKManagerFactoryParameters object.
     */
    @Override
    public void engineInit(ManagerFactoryParameters spec) {

        // spec must be a PSKManagerFactoryParameters. Another type throws ClassCastException and
        // null throws NullPointerException, leaving any earlier manager unchanged. A successful
        // call replaces it.
        pskKeyManager = new PSKKeyManager(((PSKManagerFactoryParameters)spec).getList());
    }

    /**
     * Constructor.
     */
    public PskKeyManagerFactorySpi(final ProviderConfig config) {
        this.config = config;
    }

    /**
     * Returns the PSK key manager, or null if this factory has not been initialized.
     */
    @Override
    public KeyManager[] engineGetKeyManagers() {

        // Before a successful engineInit this returns null, not an empty array.
        if (pskKeyManager != null) {
            KeyManager[] kms = { pskKeyManager };
            return kms;
        }
        return null;
    }
}
