/*
 * Plugs PKIX path validation into the standard CertPathValidator service. Each engineValidate call
 * builds a new PkixCertPathValidator from the stored context and entries, with no preset CRL, and
 * returns its result. ASN.1 decoding errors become a CertPathValidatorException caused by a
 * CertificateParsingException, so callers see only standard exception types.
 */
package com.rsa.cryptoj.asn1;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CertPath;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.CertPathValidatorSpi;
import java.security.cert.CertificateParsingException;
import java.util.List;

/** A PKIX CertPathValidator implementation. */
public class PkixValidatorSpi extends CertPathValidatorSpi {
  private final ProviderContext context;

  private final List<DeviceType> certStoreEntries;

  private final DebugLogger debugLog;

  public PkixValidatorSpi(final ProviderContext c, final List<DeviceType> d) {
    context = c;
    certStoreEntries = d;
    debugLog = new DebugLogger();
  }

  @Override
  public CertPathValidatorResult engineValidate(
      final CertPath paramCertPath, final CertPathParameters paramCertPathParameters)
          throws CertPathValidatorException, InvalidAlgorithmParameterException {
    if (DebugLogger.isEnabled()) {
      debugLog.log("PKIX Validator engineValidate()");
    }

    // A new validator is built on each call, so no validator instance is shared between paths.
    PkixCertPathValidator validator = new PkixCertPathValidator(context, certStoreEntries, null);

    try {
      return validator.validate(paramCertPath, paramCertPathParameters);
    } catch (final Asn1Exception exc) {
      // The Asn1Exception is not attached, so only the fixed message reaches the caller.
      throw new CertPathValidatorException(new CertificateParsingException(
              "Decoding a certificate or CRL extension failed during validation."));
    }
  }

}
