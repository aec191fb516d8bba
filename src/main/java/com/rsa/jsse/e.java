package com.rsa.jsse;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

/** A key manager factory of a provider b, for the SSL-C style API. */
public final class e {
    private final KeyManagerFactory factory;

    private e(KeyManagerFactory factory) {
        this.factory = factory;
    }

    public static e a(b provider) throws GeneralSecurityException {
        return new e(KeyManagerFactory.getInstance("X509", provider));
    }

    public void a(KeyStore keyStore, char[] password) throws GeneralSecurityException {
        factory.init(keyStore, password);
    }

    public KeyManager[] a() {
        return factory.getKeyManagers();
    }
}
