package com.rsa.jcp;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.util.Set;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): the
 * parameters of the X.509 v1 path builder: trust anchors, stores and the target's selector.
 */
public class X509V1BuilderParameters extends PKIXBuilderParameters {

    public X509V1BuilderParameters(Set<TrustAnchor> trustAnchors, X509CertSelector targetConstraints)
            throws InvalidAlgorithmParameterException {
        super(trustAnchors, targetConstraints);
    }

    @Override
    public X509CertSelector getTargetCertConstraints() {
        return (X509CertSelector) super.getTargetCertConstraints();
    }
}
