/*
 * Holds one trust anchor with the public key and subject name used to match certificates against
 * it. The name comes from the anchor's trusted certificate when there is one, otherwise from its
 * CA name. The three-argument constructor lets a supplied certificate take the trusted
 * certificate's place. matchesCertificate compares whole certificates when one is held, and
 * otherwise compares subject name and encoded public key.
 */
package com.rsa.cryptoj.asn1;

import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

public final class TrustAnchorEntry {

    private final TrustAnchor trustAnchor;
    private final PublicKey publicKey;
    private final X500Principal subjectPrincipal;
    private final X509Certificate trustedCert;

    public TrustAnchorEntry(final TrustAnchor trustAnchor, final PublicKey publicKey) {
        this.trustAnchor = trustAnchor;
        this.publicKey = publicKey;
        X500Principal subject;
        X509Certificate cert;
        if (trustAnchor.getTrustedCert() != null) {
            cert = trustAnchor.getTrustedCert();
            subject = cert.getSubjectX500Principal();
        } else {
            cert = null;
            subject = trustAnchor.getCA();
        }
        this.subjectPrincipal = subject;
        this.trustedCert = cert;
    }

    public TrustAnchor getTrustAnchor() {
        return trustAnchor;
    }

    public TrustAnchorEntry(
            final TrustAnchor trustAnchor,
            final X509Certificate ocsp,
            final PublicKey publicKey) {
        this.publicKey = publicKey;
        this.trustAnchor = trustAnchor;
        // A non-null ocsp certificate takes precedence over the anchor's own, and the subject name
        // is then taken from it.
        trustedCert = ocsp == null ? trustAnchor.getTrustedCert() : ocsp;
        subjectPrincipal = trustedCert == null ?
                trustAnchor.getCA() : trustedCert.getSubjectX500Principal();
    }

    public boolean matchesCertificate(final X509Certificate certificate) {
        // With a certificate held, only full certificate equality counts; a different certificate
        // with the same name and key does not match.
        if (trustedCert != null) {
            return trustedCert.equals(certificate);
        }
        // Without a certificate, both the subject name and the encoded key bytes must be equal.
        return subjectPrincipal.equals(certificate.getSubjectX500Principal()) &&
                Arrays.equals(publicKey.getEncoded(), certificate.getPublicKey().getEncoded());
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public X500Principal getSubjectPrincipal() {
        return subjectPrincipal;
    }

    public X509Certificate getTrustedCert() {
        return trustedCert;
    }
}
