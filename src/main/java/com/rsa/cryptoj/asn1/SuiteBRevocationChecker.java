package com.rsa.cryptoj.asn1;

import com.rsa.jcp.SuiteBChecker;
import com.rsa.jsafe.provider.CRLParameters;

import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.security.cert.X509CRL;
import java.util.List;

/**
 * A path validator that applies Suite B checks to the certificates of a path
 */
class SuiteBRevocationChecker extends PkixCertPathValidator {

  @Override
  /**
   * Creates the CRL checker used for this path.
   */
  CrlRevocationChecker createCrlChecker(final CertPath certPath, final CRLParameters params) {
    return new CrlRevocationCheckerImpl(cryptoContext, providerEntries, pkixParams, params,
        certPath, crl);
  }

  /**
   * Delegates the Suite B check of the current certificate to SuiteBChecker.
   */
  @Override
  boolean checkSuiteBCompliance(final int index) throws CertPathValidatorException {
    // index is ignored; every call applies the same test to currentCert and workingPublicKey.
    return SuiteBChecker.isSuiteBCompliant(currentCert, workingPublicKey);
  }

  SuiteBRevocationChecker(final ProviderContext c, final List<DeviceType> d, final X509CRL p) {
    super(c, d, p);
  }
}
