package com.rsa.jcp;

import java.security.cert.CertPathParameters;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had):
 * path validation parameters together with the OCSP parameters that check revocation.
 */
public class CertPathWithOCSPParameters implements CertPathParameters {
    private final CertPathParameters certPathParameters;
    private final OCSPParameters ocspParameters;

    public CertPathWithOCSPParameters(CertPathParameters certPathParameters, OCSPParameters ocspParameters) {
        this.certPathParameters = certPathParameters;
        this.ocspParameters = ocspParameters;
    }

    public CertPathParameters getCertPathParameters() {
        return certPathParameters;
    }

    public OCSPParameters getOCSPParameters() {
        return ocspParameters;
    }

    @Override
    public Object clone() {
        return new CertPathWithOCSPParameters((CertPathParameters) certPathParameters.clone(), ocspParameters);
    }
}
