package com.rsa.cryptoj.asn1;

import com.rsa.jcp.X509V1ValidatorParameters;
import com.rsa.jcp.X509V1ValidatorResult;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The X.509 v1 path validator: from a trust anchor to the target, each certificate is signed by the
 * one before, within its validity at the validation date, issued under the previous subject's name
 * and, with revocation enabled, not listed by a verified CRL of its issuer (CrlValidator). A v1
 * certificate may issue others; a v3 one needs basic constraints that allow it.
 */
class PkixPathValidator extends BasePathValidator {

    PkixPathValidator(ProviderContext context, List<DeviceType> entries) {
        super(context, entries);
    }

    @Override
    CertPathValidatorResult validate(CertPath path, CertPathParameters parameters)
            throws CertPathValidatorException, InvalidAlgorithmParameterException {
        if (!(parameters instanceof X509V1ValidatorParameters)) {
            throw new InvalidAlgorithmParameterException("Parameters must be X509V1ValidatorParameters");
        }
        X509V1ValidatorParameters params = (X509V1ValidatorParameters) parameters;
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        for (Object cert : path.getCertificates()) {
            certs.add((X509Certificate) cert);
        }
        Collections.reverse(certs);
        pathLength = certs.size();
        validationDate = params.getDate() == null ? new Date() : params.getDate();
        for (TrustAnchor anchor : params.getTrustAnchors()) {
            PublicKey key = validateFrom(anchor, certs, path, params);
            if (key != null) {
                return new X509V1ValidatorResult(anchor, key);
            }
        }
        throw new CertPathValidatorException(errorMessage == null ? "Could not validate path." : errorMessage);
    }

    /** The target's public key when the path validates from this anchor, else null with the reason kept. */
    private PublicKey validateFrom(TrustAnchor anchor, List<X509Certificate> certs, CertPath path,
            X509V1ValidatorParameters params) throws InvalidAlgorithmParameterException {
        X509Certificate trusted = anchor.getTrustedCert();
        PublicKey workingKey = trusted != null ? trusted.getPublicKey() : anchor.getCAPublicKey();
        Object workingName = trusted != null ? trusted.getSubjectX500Principal() : anchor.getCA();
        for (int i = 0; i < certs.size(); i++) {
            X509Certificate cert = certs.get(i);
            if (!cert.getIssuerX500Principal().equals(workingName)) {
                errorMessage = "Certificate issuer name did not match the previous subject.";
                return null;
            }
            try {
                cert.verify(workingKey);
                cert.checkValidity(validationDate);
            } catch (GeneralSecurityException e) {
                errorMessage = e.getMessage();
                return null;
            }
            if (params.isRevocationEnabled()) {
                CrlValidator.CrlResult crl = new CrlValidator(params, path, anchor).validate(cert, workingKey);
                if (!crl.valid) {
                    errorMessage = crl.reason;
                    return null;
                }
            }
            if (i < certs.size() - 1 && cert.getVersion() == 3 && cert.getBasicConstraints() < 0) {
                errorMessage = "Expected a CA certificate.";
                return null;
            }
            workingKey = cert.getPublicKey();
            workingName = cert.getSubjectX500Principal();
        }
        return workingKey;
    }
}
