/*
 * Builds an SSL context that initialises itself in its constructor. Key managers come from the
 * javax.net.ssl keyStore system properties, and trust managers come from the default trust key
 * store. After construction, any later call to engineInit throws, so the settings are fixed.
 */
package com.rsa.sslj.asn1;

import java.security.KeyStore;

public class DefaultSSLContext extends com.rsa.sslj.asn1.SSLContextSpiImpl {
    public DefaultSSLContext(com.rsa.sslj.asn1.ProviderConfig providerConfig) throws Exception {
        super(providerConfig);
        try {
            if (com.rsa.jsse.engine.util.Debug.isDefaultCtx()) {
                com.rsa.jsse.engine.util.Debug.println("Default SSLContext initialization");
            }
            // super.engineInit is used because this class's own engineInit always throws. A null
            // SecureRandom is passed through to the superclass.
            super.engineInit(com.rsa.sslj.asn1.DefaultSSLContext.loadKeyManagers(providerConfig), com.rsa.sslj.asn1.DefaultSSLContext.loadTrustManagers(providerConfig), null);
        }
        catch(Exception e) {
            if (com.rsa.jsse.engine.util.Debug.isDefaultCtx()) {
                com.rsa.jsse.engine.util.Debug.println(new StringBuilder().append("Exception while initializing default context").append(e.getMessage()).toString());
            }
            // The same exception is rethrown after optional debug output, so construction fails
            // with the original cause.
            throw e;
        }
    }

    static javax.net.ssl.KeyManager[] loadKeyManagers(com.rsa.sslj.asn1.ProviderConfig providerConfig) throws Exception {
        // An unset property gives an empty path, and the branch below then initialises the key
        // manager factory with no key store.
        String keyStorePath = java.lang.System.getProperty("javax.net.ssl.keyStore", "");
        String keyStoreType = System.getProperty("javax.net.ssl.keyStoreType",
                KeyStore.getDefaultType());

        if (com.rsa.jsse.engine.util.Debug.isDefaultCtx()) {
            com.rsa.jsse.engine.util.Debug.println("Key Store: " + keyStorePath);
            com.rsa.jsse.engine.util.Debug.println("Key Store type: " + keyStoreType);
        }
        java.security.KeyStore keyStore;
        char[] password;
        if(keyStorePath == null || keyStorePath.length() <=0)
        {
            keyStore = null;
            password = null;
        }
        else
        {
            String keyStorePassword = java.lang.System.getProperty("javax.net.ssl.keyStorePassword", "");

            String keyStoreProvider = java.lang.System.getProperty("javax.net.ssl.keyStoreProvider",
                    "");
            // A missing or unreadable file throws here, before the try block starts, so
            // construction of the context fails.
            java.io.FileInputStream input = new java.io.FileInputStream(keyStorePath);
            try {
            if(keyStoreProvider.length()<=0) {
                keyStore = KeyStore.getInstance(keyStoreType);
            }
            else {
                keyStore = KeyStore.getInstance(keyStoreType, keyStoreProvider);
            }
            // An unset password property gives an empty char array, not null, when the store is
            // loaded.
            password = keyStorePassword.toCharArray();
            keyStore.load(input, password);
            } finally {
                input.close();
            }

            if (com.rsa.jsse.engine.util.Debug.isDefaultCtx())
                com.rsa.jsse.engine.util.Debug.println("Key Store provider: " + keyStore.getProvider().getName());
        }


        if (com.rsa.jsse.engine.util.Debug.isDefaultCtx()) {
            com.rsa.jsse.engine.util.Debug.println("Initializing key managers");
        }

        javax.net.ssl.KeyManager[] keyManagers;
        ProviderKeyManagerFactory factory = new ProviderKeyManagerFactory(providerConfig);
        // A null key store and null password are passed through as they are when no path was
        // configured.
        factory.engineInit(keyStore, password);
        keyManagers = factory.engineGetKeyManagers();

        return keyManagers;
    }

    static javax.net.ssl.TrustManager[] loadTrustManagers(com.rsa.sslj.asn1.ProviderConfig providerConfig) throws Exception {
        javax.net.ssl.TrustManager[] trustManagers = SSLContextImpl.createTrustManagers(com.rsa.sslj.asn1.BaseTrustManagerFactory.loadDefaultKeyStore(), providerConfig);
        // A null result from createTrustManagers is replaced by a one-element array holding
        // NoTrustManager.INSTANCE, so the context always gets a trust manager array.
        return (trustManagers != null) ? trustManagers : new javax.net.ssl.TrustManager[]{com.rsa.sslj.asn1.NoTrustManager.INSTANCE};
    }

    @Override
    public void engineInit(javax.net.ssl.KeyManager[] keyManagers, javax.net.ssl.TrustManager[] trustManagers, java.security.SecureRandom random) throws java.security.KeyManagementException {
        throw new java.security.KeyManagementException("Key managers, trust managers already initialized with default settings");
    }
}
