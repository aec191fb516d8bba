package com.rsa.jcp;

import java.security.PublicKey;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): the
 * result of the X.509 v1 path validator (trust anchor and the target's public key).
 */
public class X509V1ValidatorResult extends PKIXCertPathValidatorResult {

    public X509V1ValidatorResult(TrustAnchor trustAnchor, PublicKey subjectPublicKey) {
        super(trustAnchor, null, subjectPublicKey);
    }
}
