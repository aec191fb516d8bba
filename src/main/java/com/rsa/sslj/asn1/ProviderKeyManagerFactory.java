/*
 * A KeyManagerFactorySpi that builds one AliasKeyManager from a KeyStore, a password and the
 * ProviderConfig given at construction. Initialising with ManagerFactoryParameters always throws.
 * engineGetKeyManagers returns null until engineInit with a KeyStore has run, and a one-element
 * array after that.
 */
package com.rsa.sslj.asn1;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactorySpi;
import javax.net.ssl.ManagerFactoryParameters;

public class ProviderKeyManagerFactory extends KeyManagerFactorySpi {
    private KeyManager keyManager;
    protected final ProviderConfig settings;
    
    @Override
    public void engineInit(KeyStore ks, char[] password) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // Each call replaces the previous manager.
        this.keyManager = new AliasKeyManager(ks, password, this.settings);
    }

    @Override
    public void engineInit(ManagerFactoryParameters mfp) throws InvalidAlgorithmParameterException {
        // Throws RuntimeException rather than the declared InvalidAlgorithmParameterException.
        throw new RuntimeException("Acme KeyManagerFactorySpi does not support initialization by ManagerFactoryParameters.");
    }

    public ProviderKeyManagerFactory(ProviderConfig settings) {
        super();
        this.settings = settings;
    }

    @Override
    public KeyManager[] engineGetKeyManagers() {
        if (this.keyManager != null) {
            // Each call builds a new array around the same manager instance.
            return new KeyManager[] {this.keyManager};
        } else {
            return null;
        }
    }
}
