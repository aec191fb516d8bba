/*
 * Diffie-Hellman key agreement that adds two checks to AbstractKeyAgreement. Domain parameters
 * must meet size limits, and any parameter spec given at init must carry the same p and g as the
 * private key.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.DHPrivateKey;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PrivateKey;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.spec.DHParameterSpec;

public class DiffieHellmanKeyAgreement extends AbstractKeyAgreement implements Cloneable {

  @Override
  String getAlgorithmName() {
    return "DH";
  }

  @Override
  void validateParams(DomainParams params, boolean needSubprime) throws InvalidKeyException {
    PQGParams pqgParams = (PQGParams) params;
    int pLen = pqgParams.getP().getBitLength();
    int requiredPLen;

    // With a sub-prime, q must exist and be at least 224 bits, and p must be 2048 to 4096 bits.
    // Without one, p needs only 256 to 4096 bits. A 1024-bit p passes the second rule and fails
    // the first.
    if (needSubprime) {
      if (pqgParams.getQ() == null) {
        throw new InvalidKeyException("Missing sub-prime parameter");
      }
      if (pqgParams.getQ().getBitLength() < 224) {
        throw new InvalidKeyException("Invalid sub-prime length.");
      }
      requiredPLen = 2048;
    } else {
      requiredPLen = 256;
    }
    if (pLen < requiredPLen || pLen > 4096) {
      throw new InvalidKeyException("Invalid prime length.");
    }
  }

  @Override
  void checkSpec(AlgorithmParameterSpec spec, PrivateKey key)
          throws InvalidAlgorithmParameterException, InvalidKeyException {
    // A null spec skips the comparison. A non-null spec must be a DHParameterSpec, and the key is
    // then cast to DHPrivateKey.
    if (spec != null) {
      if (!(spec instanceof DHParameterSpec)){
        throw new InvalidAlgorithmParameterException("Invalid algorithm parameters.");
      }
      DHParameterSpec specParams = (DHParameterSpec) spec;
      PQGParams params = ((DHPrivateKey) key).getParams();
      // Signum 1 reads the octet strings as unsigned, so a leading byte with the high bit set
      // still compares as a positive value.
      if (!specParams.getP().equals(new BigInteger(1, params.getP().toOctetString()))) {
        throw new InvalidKeyException("Parameters do not match key parameters.");
      } else if (!specParams.getG().equals(new BigInteger(1, params.getG().toOctetString()))) {
        throw new InvalidKeyException("Parameters do not match key parameters.");
      }
    }
  }

  public DiffieHellmanKeyAgreement(ProviderContext context, List<DeviceType> providerList) {
    super("DH", context, providerList);
  }
}
