/*
 * Creates CertPathTrustManager instances with the constant 2, either from a trust KeyStore or from
 * CertPathTrustManagerParameters that wrap PKIXBuilderParameters. Both overrides are creation
 * hooks of BaseTrustManagerFactory, and both pass along the inherited context field.
 */
package com.rsa.sslj.asn1;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertPathParameters;
import java.security.cert.PKIXBuilderParameters;

import javax.net.ssl.CertPathTrustManagerParameters;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.X509TrustManager;

public final class BuilderTrustManagerFactory extends BaseTrustManagerFactory {

    @Override
    protected X509TrustManager createTrustManager(KeyStore trustStore)
            throws KeyStoreException {

        return new CertPathTrustManager(2, trustStore, context);
    }

    @Override
    protected X509TrustManager createTrustManager(ManagerFactoryParameters spec)
            throws InvalidAlgorithmParameterException {
        // instanceof is false for null, so a null spec is rejected here too.
        if (!(spec instanceof CertPathTrustManagerParameters)) {
            throw new InvalidAlgorithmParameterException("Parameters must be CertPathTrustManagerParameters");
        }
        CertPathParameters cpspec =
                ((CertPathTrustManagerParameters) spec).getParameters();
        // Only the builder subtype is accepted, so plain PKIXParameters or other
        // CertPathParameters fail here.
        if (!(cpspec instanceof PKIXBuilderParameters)) {
            throw new InvalidAlgorithmParameterException("Encapsulated parameters must be PKIXBuilderParameters");
        }
        PKIXBuilderParameters pkixspec = (PKIXBuilderParameters) cpspec;
        return new CertPathTrustManager(2, pkixspec,
                context);
    }

    /**
     * Constructor
     */
    public BuilderTrustManagerFactory(final ProviderConfig config) {
        super(config);
    }
}
