package com.rsa.jsse;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/** A trust manager factory of a provider b, for the SSL-C style API. */
public final class g {
    private final TrustManagerFactory factory;

    private g(TrustManagerFactory factory) {
        this.factory = factory;
    }

    public static g a(String algorithm, b provider) throws GeneralSecurityException {
        return new g(TrustManagerFactory.getInstance(algorithm, provider));
    }

    public void a(KeyStore keyStore) throws GeneralSecurityException {
        factory.init(keyStore);
    }

    public void a(ManagerFactoryParameters parameters) throws GeneralSecurityException {
        factory.init(parameters);
    }

    public TrustManager[] a() {
        return factory.getTrustManagers();
    }
}
