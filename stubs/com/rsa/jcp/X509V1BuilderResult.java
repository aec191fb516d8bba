package com.rsa.jcp;

import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): the
 * path the X.509 v1 path builder built, with its trust anchor and the target's public key.
 */
public class X509V1BuilderResult extends PKIXCertPathBuilderResult {

    public X509V1BuilderResult(CertPath certPath, TrustAnchor trustAnchor, PublicKey subjectPublicKey) {
        super(certPath, trustAnchor, null, subjectPublicKey);
    }
}
