package com.rsa.jcp;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.util.Set;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): the
 * parameters of the X.509 v1 path validator, which accepts v1 CA certificates; otherwise PKIX's.
 */
public class X509V1ValidatorParameters extends PKIXParameters {

    public X509V1ValidatorParameters(Set<TrustAnchor> trustAnchors) throws InvalidAlgorithmParameterException {
        super(trustAnchors);
    }
}
