package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.IssuerInformation;
import com.rsa.jsafe.crl.CRLCreationException;
import com.rsa.jsafe.crl.CRLCreationParameterSpec;

/**
 * Strict CRL profile: runs the common checks and the checks on the
 * creation parameters.
 */
public final class StrictCrlProfile extends CrlProfile {

    @Override
    public String name() {
        return "X.509-Strict";
    }

    @Override
    public void validate(IssuerInformation iss, CRLCreationParameterSpec spec, DerNode tbs) throws CRLCreationException {
        // Common checks run first, so input failing both reports the common failure.
        checkCommon(iss, spec, tbs);
        checkSpec(spec);
    }
}
