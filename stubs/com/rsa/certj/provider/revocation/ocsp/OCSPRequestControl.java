package com.rsa.certj.provider.revocation.ocsp;

import com.rsa.certj.cert.X509Certificate;

/** Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): how an OCSP request is signed: the signer's certificate and the algorithms. */
public class OCSPRequestControl {
    private final X509Certificate signerCert;
    private final String digestAlgorithm;
    private final String signatureAlgorithm;

    public OCSPRequestControl(X509Certificate signerCert, String digestAlgorithm, String signatureAlgorithm) {
        this.signerCert = signerCert;
        this.digestAlgorithm = digestAlgorithm;
        this.signatureAlgorithm = signatureAlgorithm;
    }

    public X509Certificate getSignerCert() {
        return signerCert;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }
}
