package com.rsa.jcp;

import java.security.cert.X509Certificate;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): OCSP
 * parameters that hand in an OCSP response already fetched, the responder certificate that signed
 * it and the nonce the request carried (null when none).
 */
public class OCSPWithResponseParameters extends OCSPParameters {
    private final byte[] responseBytes;
    private final X509Certificate trustedResponderCert;
    private final byte[] expectedNonce;

    public OCSPWithResponseParameters(byte[] responseBytes, X509Certificate trustedResponderCert, byte[] expectedNonce) {
        this.responseBytes = responseBytes.clone();
        this.trustedResponderCert = trustedResponderCert;
        this.expectedNonce = expectedNonce == null ? null : expectedNonce.clone();
    }

    public byte[] getResponseBytes() {
        return responseBytes.clone();
    }

    public X509Certificate getTrustedResponderCert() {
        return trustedResponderCert;
    }

    public byte[] getExpectedNonce() {
        return expectedNonce == null ? null : expectedNonce.clone();
    }
}
