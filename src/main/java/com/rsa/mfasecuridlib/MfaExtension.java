/*
 * Builds trust managers from the platform's default TrustManagerFactory algorithm, initialised
 * with a null KeyStore so the factory uses its default trust material; any setup failure is
 * rethrown as IllegalStateException.
 */
package com.rsa.mfasecuridlib;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class MfaExtension {

    public static TrustManager[] getTrustAllManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
