package com.rsa.jsafe.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): PKIX validation parameters with the revocation checks to make, in order. */
public class PKIXWithRevocationParameters extends PKIXParameters {
    private final List<RevocationParameters> revocationParams;

    public PKIXWithRevocationParameters(Set<TrustAnchor> trustAnchors, List<RevocationParameters> revocationParams)
            throws InvalidAlgorithmParameterException {
        super(trustAnchors);
        this.revocationParams = new ArrayList<>(revocationParams);
    }

    public List<RevocationParameters> getRevocationParams() {
        return revocationParams;
    }
}
