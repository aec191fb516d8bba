/*
 * Builds trust managers that check certificate paths, for the factory logic inherited from
 * BaseTrustManagerFactory. A trust store is used as given, while init parameters must be
 * CertPathTrustManagerParameters wrapping X509V1ValidatorParameters. Both routes build a
 * CertPathTrustManager with the same 0 argument and the inherited context.
 */
package com.rsa.sslj.asn1;

import com.rsa.jcp.X509V1ValidatorParameters;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertPathParameters;

import javax.net.ssl.CertPathTrustManagerParameters;
import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.X509TrustManager;

public final class CertPathTrustManagerFactory2 extends BaseTrustManagerFactory {

    /**
     * @inheritDoc
     */
    @Override
    protected X509TrustManager createTrustManager(KeyStore trustStore) throws KeyStoreException {
        return (new CertPathTrustManager(0, trustStore, context));
    }

    @Override
    protected X509TrustManager createTrustManager(ManagerFactoryParameters managerFactoryParameters)
            throws InvalidAlgorithmParameterException {
        // Any other parameter type is rejected with an exception rather than ignored.
        if (!(managerFactoryParameters instanceof CertPathTrustManagerParameters)) {
            throw(new InvalidAlgorithmParameterException(
                    "Parameters must be CertPathTrustManagerParameters"));
        }

        CertPathTrustManagerParameters params = (CertPathTrustManagerParameters)managerFactoryParameters;
        CertPathParameters pkixParams = params.getParameters();
        // Only the X509V1 validator type can be passed on to CertPathTrustManager, so other
        // CertPathParameters, such as PKIXParameters, fail here.
        if (!(pkixParams instanceof X509V1ValidatorParameters)) {
            throw(new InvalidAlgorithmParameterException(
                    "Encapsulated parameters must be X509V1ValidatorParameters"));
        }

        X509V1ValidatorParameters x509Params = (X509V1ValidatorParameters)pkixParams;
        return (new CertPathTrustManager(0, x509Params, context));
    }

    /**
     * Constructs the trust manager factory.
     */
    public CertPathTrustManagerFactory2(ProviderConfig config) {
        // The config goes only to the base class, since this class keeps no state of its own.
        super(config);
    }
}
