/*
 * Provides the CertPathBuilder service for X509V1BuilderParameters. engineBuild stores the
 * parameters and a new PkixPathValidator in fields, then first tries to meet the target
 * constraints directly with a trust anchor. Failing that, it runs the inherited depth-first search
 * on each matching target certificate. During the search, findIssuerCandidates collects issuers
 * from the parameters' cert stores, and tryBuild validates each anchored path and records the
 * validator's message when validation fails. engineBuild has to run before the other overrides,
 * because they read these fields.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jcp.X509V1BuilderParameters;
import com.rsa.jcp.X509V1BuilderResult;
import com.rsa.jcp.X509V1ValidatorParameters;
import com.rsa.jcp.X509V1ValidatorResult;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.CertPathParameters;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PkixPathBuilder extends CertPathBuilderBase {
    /**
     * Set by engineBuild; the other overrides read cert stores, anchors, the revocation flag and
     * target constraints from it.
     */
    private X509V1BuilderParameters params;

    /**
     * Validates the path using the parameters' stores and revocation setting, but only against the
     * anchors that buildPathChain found for the last certificate. A GeneralSecurityException
     * becomes a null result plus a failureReason, so the search goes on; each new failure replaces
     * the previous message.
     */
    @Override
    protected CertPathBuilderResult tryBuild(List<X509Certificate> path, Set<TrustAnchor> trustAnchors) {
        try {
            X509V1ValidatorParameters validatorParams = new X509V1ValidatorParameters(trustAnchors);
            validatorParams.setRevocationEnabled(this.params.isRevocationEnabled());
            Iterator storeIter = this.params.getCertStores().iterator();

            while(storeIter.hasNext()) {
                CertStore store = (CertStore)storeIter.next();
                validatorParams.addCertStore(store);
            }

            // The CertPath produced here is the one that gets validated and also the one returned
            // in the result.
            CertPath certPath = this.policyChecker.engineGenerateCertPath(path);
            X509V1ValidatorResult result = (X509V1ValidatorResult)this.validator.validate(certPath, validatorParams);
            return new X509V1BuilderResult(certPath, result.getTrustAnchor(), result.getPublicKey());
        } catch (GeneralSecurityException e) {
            this.failureReason = e.getMessage();
            return null;
        }
    }

    /**
     * Selects certificates from every store whose subject equals cert's issuer. All copies of cert
     * itself are removed, since several stores may each return it, so a self-issued certificate is
     * never offered as its own issuer.
     */
    @Override
    protected List<X509Certificate> findIssuerCandidates(X509Certificate cert) throws InvalidAlgorithmParameterException {
        X509CertSelector selector = new X509CertSelector();

        try {
            selector.setSubject(cert.getIssuerX500Principal().getEncoded());
        } catch (IOException e) {
            throw new Error();
        }

        List allCertificates = new ArrayList();
        Iterator storeIter = this.params.getCertStores().iterator();

        while(storeIter.hasNext()) {
            CertStore store = (CertStore)storeIter.next();

            try {
                allCertificates.addAll(store.getCertificates(selector));
            } catch (CertStoreException e) {
                throw new InvalidAlgorithmParameterException(e.getMessage());
            }
        }

        while(allCertificates.contains(cert)) {
            allCertificates.remove(cert);
        }

        return allCertificates;
    }

    public PkixPathBuilder(ProviderContext context, List<DeviceType> trustDevice) {
        super(context, trustDevice);
    }

    /**
     * Covers a target that is itself trusted: returns an empty path with the first anchor whose
     * certificate matches the target constraints. For an anchor without a certificate, it returns
     * the first one whose CA name equals the constraints' issuer; if nothing qualifies, it returns
     * null.
     */
    @Override
    protected CertPathBuilderResult buildFromTrustAnchor() {
        X509CertSelector selector = this.params.getTargetCertConstraints();
        PkiPathCertPath path = null;

        try {
            path = new PkiPathCertPath(new ArrayList());
        } catch (CertificateException e) {
            return null;
        }

        Iterator anchorIter = this.params.getTrustAnchors().iterator();

        while(true) {
            TrustAnchor ta;
            X509Certificate rootCert;
            // Skip anchors whose certificate is absent and whose CA name is not the target's issuer
            do {
                if (!anchorIter.hasNext()) {
                    return null;
                }

                ta = (TrustAnchor)anchorIter.next();
                rootCert = ta.getTrustedCert();
            } while(rootCert == null && !ta.getCA().equals(selector.getIssuer()));

            // An anchor certificate that fails the constraints does not end the search; the outer
            // loop moves on to the next anchor.
            if (rootCert != null) {
                if (selector.match(rootCert)) {
                    return new X509V1BuilderResult(path, ta, rootCert.getPublicKey());
                }
            } else {
                // Such an anchor has no certificate to take a key from, so its CA public key goes
                // into the result.
                PublicKey pubKey = ta.getCAPublicKey();
                return new X509V1BuilderResult(path, ta, pubKey);
            }
        }
    }

    /**
     * Steps run in order: the anchor-only shortcut, then target lookup, where no match raises
     * InvalidAlgorithmParameterException, then each target tried in store order. If every target
     * fails, the last recorded failure message, or the generic one, is thrown.
     */
    @Override
    public CertPathBuilderResult engineBuild(CertPathParameters p) throws CertPathBuilderException, InvalidAlgorithmParameterException {
        if (!(p instanceof X509V1BuilderParameters)) {
            throw new InvalidAlgorithmParameterException("Parameters must be PKIXBuilderParameters");
        } else {
            this.params = (X509V1BuilderParameters)p;
            // A new validator for each build, created from the builder's context and sources.
            this.validator = new PkixPathValidator(this.context, this.trustSources);
            X509V1BuilderResult pathTA = (X509V1BuilderResult)this.buildFromTrustAnchor();
            if (pathTA != null) {
                return pathTA;
            } else {
                List<X509Certificate> certificates = this.findTargetCertificates(this.params.getTargetCertConstraints(), this.params.getCertStores());
                if (certificates.isEmpty()) {
                    throw new InvalidAlgorithmParameterException("Could not find a target certificate.");
                } else {
                    Iterator certIter = certificates.iterator();

                    while(certIter.hasNext()) {
                        X509Certificate certificate = (X509Certificate)certIter.next();
                        X509V1BuilderResult result = (X509V1BuilderResult)this.buildPath(certificate, this.params.getTrustAnchors());
                        if (result != null) {
                            return result;
                        }
                    }

                    if (this.failureReason == null) {
                        this.failureReason = "Could not build a validated path.";
                    }

                    throw new CertPathBuilderException(this.failureReason);
                }
            }
        }
    }
}
