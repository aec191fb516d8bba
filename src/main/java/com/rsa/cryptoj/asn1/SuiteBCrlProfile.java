/*
 * CRL profile that adds Suite B rules between the common checks and the spec checks. The issuer
 * certificate must be present, the signature algorithm and CA public key must pass
 * SuiteBChecks.hasSuiteBCurve, and the Authority Key Identifier extension must not be critical.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.IssuerInformation;
import com.rsa.jsafe.cert.ObjectID;
import com.rsa.jsafe.crl.CRLCreationException;
import com.rsa.jsafe.crl.CRLCreationParameterSpec;

/**
 * This is a profile for a Suite B CRL.
 */
public final class SuiteBCrlProfile extends CrlProfile {

    @Override
    public String name() {
        return "X.509-SuiteB";
    }

    static void checkSuiteB(IssuerInformation iss, CRLCreationParameterSpec spec) throws CRLCreationException {
        KnownOids sigAlg = AlgorithmRegistry.signatureFromName(iss.getSignatureAlgorithm());
        // This null test must come first, because the next check calls getPublicKey on the issuer
        // certificate.
        if (iss.getIssuerCertificate() == null) {
            throw new CRLCreationException("IssuerInformation does not contain the ca certificate.");
        }
        if (!SuiteBChecks.hasSuiteBCurve(sigAlg, (iss.getIssuerCertificate().getPublicKey()))) {
            throw new CRLCreationException("Invalid signature algorithm or CA key for Suite B");
        }

        if (spec.getExtensions().getCriticalExtOIDS().contains(ObjectID.AUTH_KEY_ID_EXTN)) {
            throw new CRLCreationException("Authority Key Identifier MUST be a non-critical extension");
        }
    }

    @Override
    public void validate(IssuerInformation iss, CRLCreationParameterSpec spec, DerNode tbs) throws CRLCreationException {
        // Runs the common checks, then Suite B, then the spec checks; the first exception ends
        // validation.
        checkCommon(iss, spec, tbs);
        checkSuiteB(iss, spec);
        checkSpec(spec);
    }
}
