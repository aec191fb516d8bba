/*
 * Certificate profile that runs only the inherited issuer check; the compliance adjustment and TBS
 * arguments are ignored, so any adjustment is accepted.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.CertComplianceAdjustment;
import com.rsa.jsafe.cert.CertCreationException;
import com.rsa.jsafe.cert.CertCreationParameterSpec;
import com.rsa.jsafe.cert.IssuerInformation;

/**
 * Certificate profile that only checks the issuer.
 */
public final class NoValidationCertProfile extends CertProfile {

  @Override
  public String name() {
    return "X.509 No Validation";
  }

  @Override
  public void validate(IssuerInformation iss, CertCreationParameterSpec spec,
                       CertComplianceAdjustment adj, DerNode tbs) throws CertCreationException {
    checkIssuer(spec, iss);
  }
}
