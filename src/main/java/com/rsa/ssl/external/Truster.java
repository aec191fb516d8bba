package com.rsa.ssl.external;

import com.rsa.certj.cert.X509Certificate;
import com.rsa.ssl.AlertException;
import com.rsa.ssl.CipherSuite;
import com.rsa.ssl.SSLException;
import com.rsa.ssl.SSLParams;

/** Judges a peer's certificate chain for the SSL-C style API. */
public interface Truster {

    /** Returns the verification result (negative when the chain is not verified). */
    int verifyCertificate(SSLParams sslParams, X509Certificate[] chain, CipherSuite cipherSuite)
            throws AlertException, SSLException;
}
