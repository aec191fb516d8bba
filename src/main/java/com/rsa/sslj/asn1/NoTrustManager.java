/*
 * An X509TrustManager that rejects every client and server chain with CertificateException,
 * whatever the chain or authType, and reports no accepted issuers.
 */
package com.rsa.sslj.asn1;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

// Trust manager that does not trust any client/server certs.
public final class NoTrustManager implements X509TrustManager {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final NoTrustManager INSTANCE = new NoTrustManager();
    
    ///////// no creating another one
    private NoTrustManager() {
    }

    ////////// interface methods

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("No trust managers available");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("No trust managers available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // A new empty array is returned on each call.
        return new X509Certificate[] {};
    }
}
