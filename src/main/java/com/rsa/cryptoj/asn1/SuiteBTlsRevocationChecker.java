/*
 * Path validator that adds TLS Suite B checks for each certificate position and uses
 * CrlRevocationCheckerImpl for CRL checks. checkSuiteBCompliance applies key, signature and curve
 * checks at index 0, only the signature check at index 1, and nothing at other indices.
 * Certificates are converted to X509CertificateImpl first, so the checks see the parsed form.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.provider.CRLParameters;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.List;

class SuiteBTlsRevocationChecker extends PkixCertPathValidator {

  /**
   * Uses the certificate as it is when it is already an X509CertificateImpl, otherwise reparses
   * its encoding; any failure becomes a CertPathValidatorException.
   */
  private X509CertificateImpl isSelfIssued(
      final X509Certificate cert) throws CertPathValidatorException {
    try {
      return
        cert instanceof X509CertificateImpl ?
            (X509CertificateImpl) cert :
              X509CertificateCache.parse(ByteBuffer.wrap(cert.getEncoded()));
    } catch (final Exception ce) {
      throw new CertPathValidatorException(
          "Unable to check certificate for SuiteB compliance.", ce);
    }
  }

  @Override
  /**
   * Creates the CRL checker used for this path.
   */
  CrlRevocationChecker createCrlChecker(final CertPath certPath, final CRLParameters params) {
    // Passes on the validator's context, entries, parameters and preset CRL, so the CRL checker
    // works from the same state.
    return new CrlRevocationCheckerImpl(cryptoContext, providerEntries, pkixParams, params,
        certPath, crl);
  }

  /**
   * Enforce TLS Suite B rules:
   *
   * Index 0: key, signature and curve checks against the working public key.
   * Index 1: signature check only.
   */
  @Override
  boolean checkSuiteBCompliance(int index) throws CertPathValidatorException {
    if (index == 0) {
      try {
        // All three checks must pass and run in order, stopping at the first false. An
        // InvalidKeyException from a non-EC key becomes a CertPathValidatorException.
        final X509CertificateImpl cert = isSelfIssued(currentCert);
        return SuiteBChecks.isSuiteBKeyValid(cert, workingPublicKey)
            && SuiteBChecks.isEcdsaSuiteB(cert)
            && SuiteBChecks.isCurveOrderAtLeast(cert.getPublicKey(), workingPublicKey);
      } catch (final InvalidKeyException e) {
        throw new CertPathValidatorException(
                "Unsupported PublicKey object: must be instance of java.security.ECPublicKey", e);
      }
    } else if (index == 1) {
      return SuiteBChecks.isEcdsaSuiteB(isSelfIssued(currentCert));
    }
    // Every other index passes, including negative ones.
    return true;
  }

  SuiteBTlsRevocationChecker(final ProviderContext c, final List<DeviceType> d, final X509CRL p) {
    super(c, d, p);
  }

}
