/*
 * Creates CertPathTrustManager instances with the constant 1, either from a KeyStore or from
 * CertPathTrustManagerParameters. Any encapsulated CertPathParameters are accepted without
 * narrowing them to a PKIX subtype.
 */
package com.rsa.sslj.asn1;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertPathParameters;

import javax.net.ssl.CertPathTrustManagerParameters;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.X509TrustManager;

public final class CertPathTrustManagerFactory extends BaseTrustManagerFactory {

    @Override
    protected X509TrustManager createTrustManager(KeyStore trustStore)
            throws KeyStoreException {
        return new CertPathTrustManager(1,
                trustStore, context);
    }

    @Override
    protected X509TrustManager createTrustManager(ManagerFactoryParameters spec)
            throws InvalidAlgorithmParameterException {

        // A null spec also fails this check, because instanceof is false for null.
        if (!(spec instanceof CertPathTrustManagerParameters)) {
            throw new InvalidAlgorithmParameterException("Parameters must be CertPathTrustManagerParameters");
        }
        CertPathParameters cpspec =
                ((CertPathTrustManagerParameters) spec).getParameters();
        // The encapsulated parameters are passed uncast, so whatever getParameters returns, null
        // included, reaches the trust manager as is.
        return new CertPathTrustManager(1, cpspec, context);
    }

    /**
     * Constructor
     */
    public CertPathTrustManagerFactory(final ProviderConfig config) {
        super(config);
    }
}
