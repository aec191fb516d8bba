/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/** Who signs a new certificate or CRL: name, private key, signature algorithm and, when known, certificate. */
public class IssuerInformation {

    private final X500Principal issuerName;
    private final PrivateKey issuerPrivateKey;
    private final String signatureAlgorithm;
    private final X509Certificate issuerCertificate;

    public IssuerInformation(X500Principal issuerName, PrivateKey issuerPrivateKey, String signatureAlgorithm,
            X509Certificate issuerCertificate) {
        this.issuerName = issuerName;
        this.issuerPrivateKey = issuerPrivateKey;
        this.signatureAlgorithm = signatureAlgorithm;
        this.issuerCertificate = issuerCertificate;
    }

    public X500Principal getIssuerName() { return issuerName; }
    public PrivateKey getIssuerPrivateKey() { return issuerPrivateKey; }
    public String getSignatureAlgorithm() { return signatureAlgorithm; }
    public X509Certificate getIssuerCertificate() { return issuerCertificate; }
}
