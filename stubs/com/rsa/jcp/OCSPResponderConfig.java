package com.rsa.jcp;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): one
 * OCSP responder: its URL and proxy, the certificate that signs its answers, the clock skew allowed,
 * nonces, and how requests are signed.
 */
public class OCSPResponderConfig {
    private String responderUrl;
    private String proxy;
    private X509Certificate trustedResponderCert;
    private int timeTolerance;
    private boolean useNonce = true;
    private String digestAlgorithm;
    private PrivateKey requestSigningKey;
    private String requestSignatureAlgorithm;
    private List requestSignerChain;

    public void setResponderURL(String url) {
        this.responderUrl = url;
    }

    public void setOCSPResponderProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setTrustedResponderCert(X509Certificate cert) {
        this.trustedResponderCert = cert;
    }

    public void setTimeTolerance(int seconds) {
        this.timeTolerance = seconds;
    }

    public void setUseNonce(boolean useNonce) {
        this.useNonce = useNonce;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public void setSignOCSPRequest(PrivateKey key, String signatureAlgorithm, List signerChain) {
        this.requestSigningKey = key;
        this.requestSignatureAlgorithm = signatureAlgorithm;
        this.requestSignerChain = signerChain;
    }
}
