/*
 * Strict certificate profile whose validate runs checks in a fixed order: refuse any compliance
 * adjustment, then the issuer, issuer DER, extension and spec checks. The first failure throws
 * CertCreationException and stops the rest.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertComplianceAdjustment;
import com.rsa.jsafe.cert.CertCreationException;
import com.rsa.jsafe.cert.CertCreationParameterSpec;
import com.rsa.jsafe.cert.IssuerInformation;

/**
 * Strict certificate profile: rejects any compliance adjustment and runs
 * the issuer, extension and creation parameter checks.
 */
public final class StrictCertProfile extends CertProfile {

  @Override
  public String name() {
    return "X.509 Strict";
  }

  @Override
  public void validate(IssuerInformation iss, CertCreationParameterSpec spec,
                       CertComplianceAdjustment adj, DerNode tbs) throws CertCreationException {
    // Tested before any other check, so a non-empty adjustment is refused without touching the
    // issuer.
    if (!adj.isEmpty()) {
      throw new CertCreationException(
          "Certificate compliance adjustments not allowed in strict mode");
    }
    checkIssuer(spec, iss);
    checkIssuerDer(spec, iss, tbs);
    checkExtensions(spec, spec.getExtensions(), adj.getChangeItems());
    checkSpec(spec);
  }
}
