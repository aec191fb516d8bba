package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.IssuerInformation;
import com.rsa.jsafe.crl.CRLCreationException;
import com.rsa.jsafe.crl.CRLCreationParameterSpec;

/** A CRL profile: the rules a new CRL is checked against (RFC 5280 5.1 and 5.2). */
public abstract class CrlProfile {

    /** The profile's name. */
    public abstract String name();

    /**
     * @param tbs the CRL's TBSCertList as it will be signed
     */
    public abstract void validate(IssuerInformation iss, CRLCreationParameterSpec spec, DerNode tbs)
            throws CRLCreationException;

    /** The issuer can sign: name, key and algorithm given, and the name not empty. */
    static void checkCommon(IssuerInformation iss, CRLCreationParameterSpec spec, DerNode tbs)
            throws CRLCreationException {
        if (iss.getIssuerName() == null || iss.getIssuerPrivateKey() == null || iss.getSignatureAlgorithm() == null) {
            throw new CRLCreationException("Issuer information is incomplete.");
        }
        if (iss.getIssuerName().getEncoded().length <= 2) {
            throw new CRLCreationException("CRL issuer name MUST NOT be empty.");
        }
    }

    /** A conforming CRL carries its CRL number and its issuer's key identifier. */
    static void checkSpec(CRLCreationParameterSpec spec) throws CRLCreationException {
        if (spec.getExtensions() == null || spec.getExtensions().getCRLNumber() == null) {
            throw new CRLCreationException("The CRL number extension MUST be present.");
        }
        if (spec.getExtensions().getAuthKeyId() == null) {
            throw new CRLCreationException("The authority key identifier extension MUST be present.");
        }
    }
}
