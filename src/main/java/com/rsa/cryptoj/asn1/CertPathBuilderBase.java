/*
 * Searches depth-first for a certification path from a target certificate up to a trust anchor,
 * leaving path validation, issuer lookup and the anchor-only case to subclasses. buildPath starts
 * a path list holding only the target and passes it to buildPathChain. buildPathChain keeps
 * following issuer candidates until CertUtil.findTrustAnchors returns anchors for the current
 * certificate, then asks tryBuild to validate the list built so far. Every recursion level shares
 * and changes that one list, so a candidate is appended before descending and removed after a
 * failed branch. The constructor leaves validator null, so it has to be assigned before a
 * subclass's tryBuild uses it.
 */
package com.rsa.cryptoj.asn1;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertPathBuilderSpi;
import java.security.cert.CertSelector;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

abstract class CertPathBuilderBase extends CertPathBuilderSpi {
    static final String MSG_NO_VALID_PATH = "Could not build a validated path.";
    static final String MSG_NO_TARGET_CERT = "Could not find a target certificate.";
    /**
     * Message of the latest failure; null until something fails, and later failures overwrite
     * earlier ones.
     */
    String failureReason;
    BasePathValidator validator;
    final ProviderContext context;
    List<DeviceType> trustSources;
    /**
     * Built from the same context and source list as the builder; PkixPathBuilder uses its
     * engineGenerateCertPath to turn a certificate list into a CertPath.
     */
    final CertificateFactoryHolder policyChecker;

    /**
     * Starts a new path that holds only the target; returns null when no branch of the search
     * produces a result.
     */
    protected CertPathBuilderResult buildPath(X509Certificate cert, Set<TrustAnchor> trustAnchors) throws InvalidAlgorithmParameterException {
        List<X509Certificate> path = new ArrayList();
        path.add(cert);
        return this.buildPathChain(path, cert, trustAnchors);
    }

    /**
     * Returns at the first anchored path that tryBuild accepts. When anchors match cert but
     * tryBuild fails, no other issuers of cert are tried and control goes back to the caller.
     * Example: target T with issuer candidates [A, B]: [T, A] is explored first; if A's whole
     * subtree fails, A is removed and [T, B] is tried.
     */
    protected CertPathBuilderResult buildPathChain(List<X509Certificate> path, X509Certificate cert, Set<TrustAnchor> trustAnchors) throws InvalidAlgorithmParameterException {
        Set<TrustAnchor> selectedTrustAnchors = CertUtil.findTrustAnchors(cert, trustAnchors);
        CertPathBuilderResult result;
        if (!selectedTrustAnchors.isEmpty()) {
            result = this.tryBuild(path, selectedTrustAnchors);
            if (result != null) {
                return result;
            }
        } else {
            List<X509Certificate> issuerCertificates = this.findIssuerCandidates(cert);
            Iterator issuerIter = issuerCertificates.iterator();

            while(issuerIter.hasNext()) {
                X509Certificate certificate = (X509Certificate)issuerIter.next();
                // Skipping certificates already on the path stops issuer cycles, such as two CAs
                // that certify each other, from recursing forever.
                if (path.contains(certificate)) {
                    continue;
                }
                path.add(certificate);
                result = this.buildPathChain(path, certificate, trustAnchors);
                if (result != null) {
                    return result;
                }

                // Undoes the append so the shared list again matches this frame's path before the
                // next candidate.
                path.remove(certificate);
            }
        }

        return null;
    }

    /**
     * Gathers matches from each store in list order and does not remove duplicates found in more
     * than one store; a CertStoreException from any store ends the search with a fixed message.
     */
    protected List<X509Certificate> findTargetCertificates(CertSelector selector, List<CertStore> certStores) throws InvalidAlgorithmParameterException {
        List foundCertificates = new ArrayList();
        if (!(selector instanceof X509CertSelector)) {
            throw new InvalidAlgorithmParameterException("Target cert constraints must be X509CertSelector");
        } else {
            try {
                Iterator storeIter = certStores.iterator();

                while(storeIter.hasNext()) {
                    CertStore store = (CertStore)storeIter.next();
                    foundCertificates.addAll(store.getCertificates(selector));
                }

                return foundCertificates;
            } catch (CertStoreException e) {
                throw new InvalidAlgorithmParameterException("Error reading cert store.");
            }
        }
    }

    CertPathBuilderBase(ProviderContext context, List<DeviceType> certSourceTypes) {
        this.context = context;
        this.trustSources = certSourceTypes;
        this.policyChecker = new CertificateFactoryHolder(context, certSourceTypes);
    }

    /**
     * Implementations return null when this path fails, which makes buildPathChain continue with
     * other branches.
     */
    protected abstract CertPathBuilderResult tryBuild(List<X509Certificate> path, Set<TrustAnchor> trustAnchors);

    /**
     * The returned list is tried in order, and buildPathChain skips any entry already on the path.
     */
    protected abstract List<X509Certificate> findIssuerCandidates(X509Certificate cert) throws InvalidAlgorithmParameterException;

    protected abstract CertPathBuilderResult buildFromTrustAnchor();
}
