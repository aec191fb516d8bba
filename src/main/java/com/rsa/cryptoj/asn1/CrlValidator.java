/*
 * Checks a certificate's revocation status against CRLs gathered from the cert stores in the
 * validator parameters. validate selects CRLs by the certificate's issuer name and skips any whose
 * nextUpdate precedes the validation date. It verifies each remaining CRL with the supplied public
 * key and reports revocation as soon as a verified CRL lists the certificate. The result is valid
 * only when some current, verified CRL does not list the certificate.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jcp.X509V1ValidatorParameters;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLSelector;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CrlValidator {

    private static final String PATH_FAILED_MSG = "CRL path validation failed.";
    private static final String OUTDATED_MSG = "CRL was outdated.";
    /**
     * Reason from the most recently rejected CRL, used when none is accepted: an outdated CRL
     * followed by one with a bad signature yields the path-validation message.
     */
    private String lastError;

    CrlResult validate(X509Certificate cert, PublicKey trustedPublic) throws InvalidAlgorithmParameterException {

        X509CRLSelector selector = new X509CRLSelector();

        try {
            // A parse failure of the issuer's own encoding becomes an unchecked Error instead of a
            // checked exception.
            selector.addIssuerName(cert.getIssuerX500Principal().getEncoded());
        } catch (IOException ex) {
            throw new Error();
        }
        boolean found = false;
        Set<?> crls = findCrls(selector);

        if (crls.isEmpty()) {
            return new CrlResult("No CRLs were found for certificate.");
        }

        // The cast holds because an X509CRLSelector matches only X509CRL instances.
        for (X509CRL crl : (Set<X509CRL>) crls) {
            Date nextUpdate = crl.getNextUpdate();
            if (nextUpdate != null) {
                // The validation date is the parameters' date, or the current time when none is
                // set; a CRL without nextUpdate is never treated as outdated.
                Date trustedDate = (params.getDate() == null) ? new Date() : params.getDate();
                if (nextUpdate.before(trustedDate)) {
                    lastError = OUTDATED_MSG;
                    continue;
                }
            }

            if (verifySignature(crl, trustedPublic)) {
                // A revoking CRL ends the check at once, even if an earlier CRL was accepted.
                if (crl.isRevoked(cert)) {
                    return new CrlResult("Certificate has been revoked.");
                } else {
                    found = true;
                }
            } else {
                lastError = PATH_FAILED_MSG;
            }
        }

        if (found) {
            return new CrlResult();
        } else {
            return new CrlResult(lastError);
        }
    }

    /**
     * Merges matches from every store into one set, dropping equal CRLs; a failure in any store
     * aborts the whole search.
     */
    private Set<?> findCrls(X509CRLSelector selector) throws InvalidAlgorithmParameterException {
        Set<Object> allCRLs = new HashSet<Object>();
        for (CertStore store : this.params.getCertStores()) {
            try {
                allCRLs.addAll(store.getCRLs(selector));
            } catch (CertStoreException ex) {
                throw new InvalidAlgorithmParameterException(ex.getMessage());
            }
        }
        return allCRLs;
    }

    private boolean verifySignature(X509CRL crl, PublicKey trustedPublic) {
        try {
            crl.verify(trustedPublic);
            return true;
        } catch (GeneralSecurityException ex) {
            // Any verification failure, including a missing algorithm or a wrong key, counts as a
            // bad signature.
            return false;
        }
    }

    class CrlResult {

        /**
         * True only from the no-argument constructor, whose reason stays null.
         */
        final boolean valid;
        String reason;

        CrlResult() {
            this.valid = true;
        }

        CrlResult(String reason) {
            this.valid = false;
            this.reason = reason;
        }
    }
    private final X509V1ValidatorParameters params;
    private final Set<TrustAnchor> trustAnchors;

    CrlValidator(X509V1ValidatorParameters params, CertPath path, TrustAnchor trustAnchor) {
        this.params = params;
        this.trustAnchors = new HashSet<TrustAnchor>();
        this.trustAnchors.add(trustAnchor);
    }
}
