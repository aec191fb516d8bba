package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.IssuerInformation;
import com.rsa.jsafe.crl.CRLCreationException;
import com.rsa.jsafe.crl.CRLCreationParameterSpec;

/**
 * This is the zero validation CRL profile, it never generates a
 * compliance violation.
 */
public final class NoValidationCrlProfile extends CrlProfile {

    @Override
    public String name() {
        return "X.509-NoValidation";
    }

    /**
     * Accepts every input, so CRL creation under this profile never fails on compliance grounds.
     */
    @Override
    public void validate(IssuerInformation iss, CRLCreationParameterSpec spec, DerNode tbs) throws CRLCreationException {
        // do no validation!
    }
}
