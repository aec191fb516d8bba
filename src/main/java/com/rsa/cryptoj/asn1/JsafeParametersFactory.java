/*
 * Chooses and builds the JSAFE parameter wrapper for DSA, DH or EC use, either from existing
 * domain parameters or from a transformation name. createForParams tests the parameter class in a
 * fixed order, and for PQG parameters it also tests the algorithm name. createForTransformation
 * splits the name and expects a single component. Anything not matched ends in
 * JSAFE_UnimplementedException.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHParams;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.PQGParams;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_Parameters;
import com.rsa.jsafe.JSAFE_UnimplementedException;

/**
 * This factory creates JSAFE_Parameters objects that wrap domain parameters.
 */

public class JsafeParametersFactory {

  private static final String UNSUPPORTED_MESSAGE = "Algorithm not supported:";
  
  public static JSAFE_Parameters createForParams(final DomainParams params, 
                                                 final CryptoModule cryptoModule,
                                                 final String alg) throws JSAFE_UnimplementedException {

    // DH parameters with a Q value are checked first and ignore alg: a software module gets the
    // name "DH", and any other device type gets "X942DH".
    if (params instanceof DHParams && ((DHParams) params).getQ() != null) {
      if (cryptoModule.getDeviceType().equals(DeviceTypes.SOFTWARE)) {
        return new com.rsa.cryptoj.o.es(cryptoModule, params, "DH");
      } else {
        return new com.rsa.cryptoj.o.es(cryptoModule, params, "X942DH");
      }
    }

    // PQG parameters are routed by alg, DSA before DH, and an alg matching neither falls through
    // to the exception.
    if (params instanceof PQGParams && AlgNameUtil.isAlgorithmMatch(alg, "DSA")) {
      return new com.rsa.cryptoj.o.ev(cryptoModule, params, alg);
    }

    if (params instanceof PQGParams && AlgNameUtil.isAlgorithmMatch(alg, "DH")) {
      return new com.rsa.cryptoj.o.es(cryptoModule, params, alg);
    }

    if (params instanceof ECParams) {
      return new ECParamsImpl(cryptoModule, params, alg);
    }

    throw new JSAFE_UnimplementedException(UNSUPPORTED_MESSAGE + alg);
  }

  public static JSAFE_Parameters createForTransformation(String transformation, String mode, CryptoModule cryptoModule) throws JSAFE_InvalidParameterException, JSAFE_UnimplementedException {

    JSAFE_Parameters params;
    String components[] = AlgorithmParser.split(transformation);

    // A transformation that splits into zero or several components is rejected.
    if (components.length != 1) {
      throw new JSAFE_UnimplementedException("Invalid transformation.");
    }

    // These bare curve-family names build ECParamsImpl with no curve. Any other name matching EC
    // is parsed by AlgorithmParser.parseCurve, and a parse failure becomes a
    // JSAFE_InvalidParameterException.
    if (components[0].equals("EC") ||
        components[0].equals("ECPRIME") ||
        components[0].equals("EC2SET") ||
        components[0].equals("EC2SETGN") ||
        components[0].equals("EC2SETTP") ||
        components[0].equals("EC2SETPP")) {
      params = new ECParamsImpl(cryptoModule);
    }
    else if (AlgNameUtil.isAlgorithmMatch(components[0], "EC")) {

      try {
        params = new ECParamsImpl(cryptoModule, AlgorithmParser.parseCurve(components[0]));
      }
      catch (InvalidAlgorithmParameterException e) {
        throw new JSAFE_InvalidParameterException(e);
      }
    }
    else if (transformation.equals("DH") || transformation.equals("X942DH")) {
      params = new com.rsa.cryptoj.o.es(cryptoModule, transformation);
    }
    else if (transformation.equals("DSA")) {
      params = new com.rsa.cryptoj.o.ev(cryptoModule, mode, transformation);
    }
    else {
      throw new JSAFE_UnimplementedException(UNSUPPORTED_MESSAGE + transformation);
    }

    return params;
  }
}
