/*
 * A certificate profile that enforces Suite B rules before a certificate is signed. validate
 * rejects any compliance adjustments and a missing extension spec, then runs the issuer, key,
 * encoding, extension and spec checks in a fixed order. The first failure throws
 * CertCreationException and stops the rest. The key checks allow only EC subject keys on the two
 * accepted curves, and the extension checks separate root CAs, intermediate CAs and end entities
 * by the basic constraints value.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertComplianceAdjustment;
import com.rsa.jsafe.cert.CertCreationException;
import com.rsa.jsafe.cert.CertCreationParameterSpec;
import com.rsa.jsafe.cert.IssuerInformation;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.cert.X509ExtensionSpec;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.PolicyQualifierInfo;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.List;
import java.util.Map;

public final class SuiteBCertValidator extends CertProfile {

    @Override
    public String name() {
        return "X.509-SuiteB";
    }

    @Override
    public void validate(
            IssuerInformation issuer,
            CertCreationParameterSpec params,
            CertComplianceAdjustment adjustment,
            DerNode extensions) throws CertCreationException {

        if (!adjustment.isEmpty()) {
            throw new CertCreationException(
                    "Certificate compliance adjustments not allowed in Suite B mode");
        }

        // Required up front because checkCaExtensions and the key-usage checks call the spec's
        // getters without further null checks.
        if (params.getExtensions() == null) {
            throw new CertCreationException(
                "Extensions are required for certificates in Suite B mode");
        }

        checkIssuer(params, issuer);
        checkSignatureAndKeys(issuer, params);
        checkIssuerDer(params, issuer, extensions);
        checkExtensions(params, params.getExtensions(), adjustment.getChangeItems());
        checkSpec(params);
    }

    /*
     * checks the signature algorithm against the issuer's key, the subject's
     * curve and the key strengths, then the CA extensions.
     */
    static void checkSignatureAndKeys(
            IssuerInformation issuer, CertCreationParameterSpec params)
            throws CertCreationException {
        KnownOids sigAlg
            = AlgorithmRegistry.signatureFromName(issuer.getSignatureAlgorithm());
        Certificate issuerCert = issuer.getIssuerCertificate();
        PublicKey issuerKey;
        // With no issuer certificate the request is treated as self-signed, so the subject's own
        // key must suit the signature algorithm.
        if (issuerCert != null) {
            issuerKey = issuerCert.getPublicKey();
        } else {
            issuerKey = params.getSubjectPublicKey();
        }
        if (!matchesSignatureAlgorithm(sigAlg, issuerKey)) {
            throw new CertCreationException("Invalid signature algorithm for Suite B");
        }

        if (!isSuiteBCurve(params.getSubjectPublicKey())) {
            throw new CertCreationException("Invalid curves for Suite B");
        }

        if (!hasComparableStrength(params.getSubjectPublicKey(), issuer.getIssuerPrivateKey())) {
            throw new CertCreationException(
                    "Certificate issuer's key has to be of comparable strength of the subject"
                            + " in Suite B mode");
        }
        checkCaExtensions(issuer, params);
    }

    static void checkKeyUsage(X509ExtensionSpec extensions)
            throws CertCreationException {
        boolean[] keyUsage = extensions.getKeyUsage();
        //check for digitalSignature and keyAgreement bits
        if (keyUsage == null || keyUsage.length < 5 || (!keyUsage[0] && !keyUsage[4])) {
            throw new CertCreationException("Key digital signature or key agreement bit must be " +
                    "present");
        }
    }

    static void checkCaExtensions(
            IssuerInformation issuer,
            CertCreationParameterSpec params) throws CertCreationException {
        X509ExtensionSpec extensions = params.getExtensions();
        checkKeyUsageCritical(extensions);
        // getBasicConstraints returns -1 for a non-CA. A root is a CA whose issuer name equals its
        // subject, so a null subject always takes the non-root branch.
        if (issuer.getIssuerName().equals(params.getSubject()) &&
            extensions.getBasicConstraints() != -1) { //root cert
            checkBasicConstraintsCritical(extensions);
            checkCertSignAndCrlSignUsage(extensions);
            //path len not set
            if (extensions.getBasicConstraints() != Integer.MAX_VALUE) {
                throw new CertCreationException(
                        "The path len constraint MUST not be set for a root CA");
            }
        } else { //non root
            if (extensions.getBasicConstraints() != -1) { //is ca
                checkBasicConstraintsCritical(extensions);
                checkCertSignAndCrlSignUsage(extensions);
            } else { //non ca
                checkKeyUsage(extensions);
            }
            // The policy check applies to intermediate CAs and end entities alike, but never to a
            // root.
            checkCertificatePolicies(extensions);
        }
    }

    static void checkCertificatePolicies(X509ExtensionSpec extensions)
            throws CertCreationException {
        if (extensions.getCriticalExtOIDS().contains(ObjectID.CERT_POLICIES_EXTN)) {
            throw new CertCreationException("Certificate policies extension should not be critical");
        }
        Map<ObjectID, List<PolicyQualifierInfo>> policies = extensions.getCertificatePolicies();
        if (policies == null) {
            throw new CertCreationException("Certificate policies extension MUST be present for" +
                    " Suite-B compliance");
        }

        /*
         * Policy Qualifiers is checked. They should not contain qualifiers.
         * However, policy IDs is not checked.
         */
        for (List l : policies.values()) {
            if (l != null) {
                throw new CertCreationException(
                        "Certificate policies extension should not contain policy qualifiers");
            }
        }
    }

    static void checkCertSignAndCrlSignUsage(X509ExtensionSpec extensions)
            throws CertCreationException {
        boolean[] keyUsage = extensions.getKeyUsage();
        //check for Cert Sign and Crl Sign bits
        if (keyUsage == null || keyUsage.length < 7 || (!keyUsage[5] || !keyUsage[6])) {
            throw new CertCreationException("Key Cert Sign and CRL Sign bit MUST be set");
        }
    }

    static void checkKeyUsageCritical(X509ExtensionSpec extensions) throws CertCreationException {
        if (!extensions.getCriticalExtOIDS().contains(ObjectID.KEY_USAGE_EXTN)) {
            throw new CertCreationException("The key usage extension MUST be set as critical");
        }
    }

    static void checkBasicConstraintsCritical(X509ExtensionSpec extensions)
            throws CertCreationException {
        if (!extensions.getCriticalExtOIDS().contains(ObjectID.BASIC_CONSTRAINTS_EXTN)) {
            throw new CertCreationException(
                    "The basic constraints extension MUST be set as critical");
        }
    }

    static boolean matchesSignatureAlgorithm(KnownOids sigAlg, PublicKey key) {
        return SuiteBChecks.hasSuiteBCurve(sigAlg, key);
    }

    /**
     * Returns true only for an EC key whose algorithm parameters are a named-curve OID for P-256
     * or P-384. Missing parameters, another key type, or parameters that fail to decode as an OID
     * all give false.
     */
    static boolean isSuiteBCurve(PublicKey key) {
        String keyAlg = key.getAlgorithm();
        byte[] keyBytes = key.getEncoded();
        byte[] params;
        DerNode keyAsn1 = Asn1Codec.decodeNamedBytesAt("SubjectPublicKeyInfo", keyBytes, 0);
        AlgorithmId algorithmId = new AlgorithmId(keyAsn1.getComponent("algorithm"));
        params = algorithmId.getEncodedParameters();
        if ("EC".equals(keyAlg) && params != null) {
            try {
                ObjectIdentifier curveOid = (ObjectIdentifier)
                        Asn1Codec.decodeBytesAt(Asn1Class.INSTANCE, params, 0);
                return curveOid.equals(KnownOids.SECP256R1.asObjectIdentifier()) ||
                        curveOid.equals(KnownOids.SECP384R1.asObjectIdentifier());
            } catch (Asn1Exception ex) {
                return false;
            }
        }
        return false;
    }

    static boolean hasComparableStrength(PublicKey certificatePublicKey,
            PrivateKey signer) {
        // With no signer key to compare, as when only the subject key is known, the check passes.
        if (signer == null) {
            return true;
        }

        //ensure certificate key is of no greater strength than the signer's.
        return certificatePublicKey instanceof ECPublicKey &&
                signer instanceof ECPrivateKey &&
                ((ECPrivateKey) signer).getParams().getOrder().compareTo(
                        ((ECPublicKey) certificatePublicKey).getParams().getOrder()) != -1;
    }
}
