package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertComplianceAdjustment;
import com.rsa.jsafe.cert.CertCreationException;
import com.rsa.jsafe.cert.CertCreationParameterSpec;
import com.rsa.jsafe.cert.IssuerInformation;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.cert.X509ExtensionSpec;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Set;

/**
 * A certificate profile: the rules a new certificate is checked against before CertBuilder signs it
 * (RFC 5280 4.1 and 4.2), with the checks the profiles share.
 */
public abstract class CertProfile {

    /** The profile's name. */
    public abstract String name();

    public String getName() {
        return name();
    }

    /**
     * @param extensions the encoded extensions the certificate will carry, or null
     */
    public abstract void validate(IssuerInformation iss, CertCreationParameterSpec spec,
            CertComplianceAdjustment adj, DerNode extensions) throws CertCreationException;

    /** The issuer can sign: name, key and algorithm given, and its certificate (if any) a CA's of that name. */
    static void checkIssuer(CertCreationParameterSpec spec, IssuerInformation iss) throws CertCreationException {
        if (iss.getIssuerName() == null || iss.getIssuerPrivateKey() == null || iss.getSignatureAlgorithm() == null) {
            throw new CertCreationException("Issuer information is incomplete.");
        }
        X509Certificate cert = iss.getIssuerCertificate();
        if (cert != null) {
            if (!cert.getSubjectX500Principal().equals(iss.getIssuerName())) {
                throw new CertCreationException("Issuer name does not match the issuer certificate's subject.");
            }
            boolean[] usage = cert.getKeyUsage();
            if (cert.getBasicConstraints() == -1 || (usage != null && !usage[5])) {
                throw new CertCreationException("Issuer certificate is not a CA certificate.");
            }
        }
    }

    /** The issuer name is not empty, and a certificate with an empty subject names its subject in a critical alternative name. */
    static void checkIssuerDer(CertCreationParameterSpec spec, IssuerInformation iss, DerNode extensions)
            throws CertCreationException {
        if (iss.getIssuerName().getEncoded().length <= 2) {
            throw new CertCreationException("Issuer name MUST NOT be empty.");
        }
        X509ExtensionSpec ext = spec.getExtensions();
        boolean emptySubject = spec.getSubject() == null || spec.getSubject().getEncoded().length <= 2;
        if (emptySubject && (ext == null || ext.getSubjectAlternativeNames() == null
                || !ext.getCriticalExtOIDS().contains(ObjectID.SUBJECT_ALT_NAME_EXTN) || extensions == null)) {
            throw new CertCreationException("A certificate with an empty subject needs a critical subject alternative name.");
        }
    }

    /**
     * A CA certificate has critical basic constraints and may sign certificates; name constraints
     * are critical. A change item named after an extension's identifier lifts its rule.
     */
    static void checkExtensions(CertCreationParameterSpec spec, X509ExtensionSpec ext, Set<String> changeItems)
            throws CertCreationException {
        if (ext == null) {
            return;
        }
        Set<ObjectID> critical = ext.getCriticalExtOIDS();
        if (ext.isBasicConstraintsSpecified() && ext.getBasicConstraints() != -1
                && !changeItems.contains(ObjectID.BASIC_CONSTRAINTS_EXTN.toString())) {
            if (!critical.contains(ObjectID.BASIC_CONSTRAINTS_EXTN)) {
                throw new CertCreationException("Basic constraints MUST be critical in a CA certificate.");
            }
            boolean[] usage = ext.getKeyUsage();
            if (usage != null && (usage.length < 6 || !usage[5])) {
                throw new CertCreationException("A CA certificate's key usage MUST include keyCertSign.");
            }
        }
        boolean nameConstraints = !ext.getNameConstraintsPermitted().isEmpty() || !ext.getNameConstraintsExcluded().isEmpty();
        if (nameConstraints && !critical.contains(ObjectID.NAME_CONSTRAINTS_EXTN)
                && !changeItems.contains(ObjectID.NAME_CONSTRAINTS_EXTN.toString())) {
            throw new CertCreationException("Name constraints MUST be critical.");
        }
    }

    /** Subject key given, validity in order, serial number positive and at most 20 octets. */
    static void checkSpec(CertCreationParameterSpec spec) throws CertCreationException {
        if (spec.getSubjectPublicKey() == null) {
            throw new CertCreationException("Subject public key is missing.");
        }
        if (spec.getNotBefore() != null && spec.getNotAfter() != null && spec.getNotAfter().before(spec.getNotBefore())) {
            throw new CertCreationException("notAfter is before notBefore.");
        }
        BigInteger serial = spec.getSerialNum();
        if (serial != null && (serial.signum() <= 0 || serial.toByteArray().length > 20)) {
            throw new CertCreationException("Serial number MUST be a positive integer of at most 20 octets.");
        }
    }
}
