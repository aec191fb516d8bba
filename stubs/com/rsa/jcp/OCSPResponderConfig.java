package com.rsa.jcp;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): one
 * OCSP responder: its URL and proxy, the certificate that signs its answers, the clock skew allowed,
 * nonces, and how requests are signed.
 */
public class OCSPResponderConfig implements Cloneable {
    private String responderUrl;
    private String proxy;
    private X509Certificate trustedResponderCert;
    private int timeTolerance;
    private boolean useNonce = true;
    private String digestAlgorithm = "SHA1";
    private PrivateKey requestSigningKey;
    private String requestSignatureAlgorithm;
    private List requestSignerChain;
    private boolean responderRevocationChecking = true;

    public OCSPResponderConfig() {
    }

    public OCSPResponderConfig(String url) {
        this.responderUrl = url;
    }

    public OCSPResponderConfig(String url, X509Certificate trustedResponderCert) {
        this.responderUrl = url;
        this.trustedResponderCert = trustedResponderCert;
    }

    public String getOCSPResponderURL() {
        return responderUrl;
    }

    public String getOCSPProxy() {
        return proxy;
    }

    public X509Certificate getTrustedResponderCert() {
        return trustedResponderCert;
    }

    /** Seconds of clock skew allowed on a response's times. */
    public int getTimeTolerance() {
        return timeTolerance;
    }

    public boolean isNonceInUse() {
        return useNonce;
    }

    /** The digest of the request's CertID (SHA1 unless set). */
    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public boolean isSigningEnabled() {
        return requestSigningKey != null;
    }

    public PrivateKey getSigningKey() {
        return requestSigningKey;
    }

    public String getSigningAlgorithm() {
        return requestSignatureAlgorithm;
    }

    /** The request signer's certificate chain, sent with a signed request. */
    public List<X509Certificate> getExtraCerts() {
        return requestSignerChain == null ? new ArrayList<X509Certificate>() : new ArrayList<X509Certificate>(requestSignerChain);
    }

    public boolean isResponderRevocationCheckingEnabled() {
        return responderRevocationChecking;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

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
