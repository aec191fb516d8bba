/*
 * Turns EC key specs into keys for the chosen crypto module and turns EC keys back into specs.
 * ECPublicKeySpec and ECPrivateKeySpec go through fromParameterSpec to get the module's ECParams,
 * then the module's key builder creates the key. PKCS11 specs are resolved through Pkcs11Keys
 * instead. Every result is wrapped by KeyAdapter.wrap under "EC". The validatePublicKey override
 * runs on both the ECPublicKeySpec path and the base class's X.509 path, so public points are
 * size-checked either way. Encoded X.509 and PKCS8 specs never reach buildPublicKey or
 * buildPrivateKey; the base class decodes them.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.KeyBuilder;
import com.rsa.jsafe.provider.ECExtendedParameterSpec;
import com.rsa.jsafe.provider.PKCS11EncodedKeySpec;
import com.rsa.jsafe.provider.PKCS11KeySpec;

import java.math.BigInteger;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

/**
 * A {@link java.security.KeyFactory} implementation for elliptic curve keys.
 */
public class ECKeyFactory extends BaseKeyFactory {
  /**
   * Mode values handed to the key builder by fromParameterSpec; MODE_DEFAULT has the same value as
   * MODE_ONE.
   */
  public static final byte MODE_ONE = 1;
  public static final byte MODE_TWO = 2;
  public static final byte MODE_THREE = 3;
  public static final byte MODE_FOUR = 4;
  public static final byte MODE_DEFAULT = 1;
  /**
   * Besides "EC", supportsKey accepts these two OID strings as key algorithm names, compared
   * case-insensitively.
   */
  private static final String OID_EC_PUBLIC_KEY = "1.2.840.10045.2.1";
  private static final String OID_ECDH = "1.3.132.1.12";
  
  /**
   * Creates a key factory using a module selected from the given device types.
   * 
   * @param providerContext
   *            The provider context for the caller's provider.
   * @param deviceTypes
   *            The device types to select the module from.
   */
  public ECKeyFactory(ProviderContext providerContext, List<DeviceType> deviceTypes) {
    // With no module given, the base constructor picks the first available module for deviceTypes;
    // if deviceTypes is also null, module and keyBuilder stay null.
    super("EC", providerContext, deviceTypes, null);
  }
  
  /**
   * Converts a named {@link java.security.spec.ECGenParameterSpec} to a {@link ECParams} object.
   * 
   * @param paramSpec
   *          A {@link java.security.spec.ECGenParameterSpec}.
   * @param cryptoModule
   *          The cryptoModule that will be used.
   * @return An {@link ECParams} object, or <code>null</code> if the curve name is not known.
   */
  public static ECParams fromNamedSpec(ECGenParameterSpec paramSpec, CryptoModule cryptoModule) {
    // An unknown curve name gives null here rather than an exception, so callers must check the
    // result.
    String nameAlias = CurveNames.lookup(paramSpec.getName());
    if (nameAlias == null) {
      return null;
    }
    return cryptoModule.getKeyBuilder().newECParams(nameAlias);
  }
  
  /**
   * Creates a key factory using an existing encryption module.
   * 
   * @param providerContext
   *            The provider context for the caller's provider.
   * @param deviceTypes
   *            The device types to select a module from if no module is given.
   * @param cryptoModule
   *            The encryption module to use.
   */
  public ECKeyFactory(ProviderContext providerContext, List<DeviceType> deviceTypes,
      CryptoModule cryptoModule) {
    // A non-null cryptoModule takes precedence, and deviceTypes is then ignored.
    super("EC", providerContext, deviceTypes, cryptoModule);
  }
  
  /**
   * Converts a {@link java.security.spec.ECParameterSpec} to a {@link ECParams} object.
   * 
   * @param param
   *          The parameters of the {@link java.security.spec.ECParameterSpec} to be converted.
   * @param keyBuilder
   *          The keyBuilder that will be used.
   * @return An {@link ECParams} object.
   */
  public static ECParams fromParameterSpec(ECParameterSpec param, KeyBuilder keyBuilder) {
    EllipticCurve curve = param.getCurve();
    String hashDigest = null;
    byte[] seed = null;
    String digest = null;
    // Starts at the MODE_ONE value; only an ECExtendedParameterSpec can change it.
    int mode = 1;
    
    if (param instanceof ECExtendedParameterSpec) {
      ECExtendedParameterSpec eParamSpec = (ECExtendedParameterSpec) param;
      seed = eParamSpec.getGeneratorVerifiable().getSeed();
      digest = eParamSpec.getGeneratorVerifiable().getDigest();
      hashDigest = eParamSpec.getCurveDigest();
      // For example, a generator seed together with a curve seed gives MODE_TWO, and a generator
      // seed alone gives MODE_THREE. Without a generator seed the mode is MODE_ONE, even when the
      // curve has a seed.
      if (seed != null && param.getCurve().getSeed() != null) {
        mode = MODE_TWO;
      } else if (seed != null) {
        mode = MODE_THREE;
      } else {
        mode = MODE_ONE;
      }
    } else {
      // For a plain spec, the curve digest is "SHA1" only when the curve carries a seed; the
      // generator seed and digest stay null.
      hashDigest = (param.getCurve().getSeed() == null) ? null : "SHA1";
    }
    
    // A prime field is described by p, and any other field is cast to a binary field described by
    // m and its middle reduction terms. A field of another kind would fail that cast with a
    // ClassCastException.
    if (curve.getField() instanceof ECFieldFp) {
      return keyBuilder.newECParams(
          BigIntConverter.toBytes(((ECFieldFp) curve.getField()).getP()),
          BigIntConverter.toBytes(curve.getA()),
          BigIntConverter.toBytes(curve.getB()),
          curve.getSeed(),
          BigIntConverter.toBytes(param.getGenerator().getAffineX()),
          BigIntConverter.toBytes(param.getGenerator().getAffineY()),
          param.getCofactor(),
          BigIntConverter.toBytes(param.getOrder()),
          hashDigest,
          mode,
          seed,
          digest);
    } else {//ECFieldF2m
      ECFieldF2m field = (ECFieldF2m) curve.getField();
      
      int[] intArray = ByteUtil.copyArray(field.getMidTermsOfReductionPolynomial());
      
      return keyBuilder.newECParams(
          field.getM(),
          intArray,
          BigIntConverter.toBytes(curve.getA()),
          BigIntConverter.toBytes(curve.getB()),
          curve.getSeed(),
          BigIntConverter.toBytes(param.getGenerator().getAffineX()),
          BigIntConverter.toBytes(param.getGenerator().getAffineY()),
          param.getCofactor(),
          BigIntConverter.toBytes(param.getOrder()),
          hashDigest,
          mode,
          seed,
          digest);
    }
  }
  
  @Override
  PublicKey buildPublicKey(KeySpec spec) throws InvalidKeySpecException {
    com.rsa.crypto.PublicKey cryptoPublic;
    if (spec instanceof ECPublicKeySpec) {
      ECPublicKeySpec ecSpec = (ECPublicKeySpec) spec;
      BigInteger publicX = ecSpec.getW().getAffineX();
      BigInteger publicY = ecSpec.getW().getAffineY();
      
      // intValue keeps only the low 32 bits of each coordinate, so this test looks at those bits;
      // the point (0, 0) is rejected here, and validatePublicKey checks the full values later.
      if ((publicX.intValue() == 0) && (publicY.intValue() == 0)) {
    	throw new InvalidKeySpecException("Invalid EC key value.");
      }
      
      ECParams paramSpec;
      try {
        // Errors from the key builder while converting the parameters are reported as an invalid
        // key spec.
        paramSpec = fromParameterSpec(ecSpec.getParams(), keyBuilder);
      } catch (InvalidAlgorithmParameterException ex) {
        throw new InvalidKeySpecException(ex);
      }
      // A NullPointerException raised while building the key is reported as an invalid spec rather
      // than escaping to the caller.
      try {
        cryptoPublic = keyBuilder.newECPublicKey(
            BigIntConverter.toBytes(ecSpec.getW().getAffineX()),
            BigIntConverter.toBytes(ecSpec.getW().getAffineY()),
            paramSpec);
      } catch (NullPointerException ex) {
        throw new InvalidKeySpecException(INVALID_SPEC_MESSAGE);
      }
      // Runs the field-size check before the key is wrapped, so an oversized point never reaches
      // KeyAdapter.wrap.
      validatePublicKey(cryptoPublic);
    } else if (spec instanceof PKCS11KeySpec || spec instanceof PKCS11EncodedKeySpec) {
      // PKCS11 specs are resolved by the module itself, and validatePublicKey is not applied on
      // this path.
      cryptoPublic = (com.rsa.crypto.PublicKey) Pkcs11Keys.getKey(
          module, 
          spec, 
          KeyConverter.BE_INT_2, 
          KeyConverter.BE_INT_3_OTHER);
    } else {
      throw new InvalidKeySpecException(INVALID_SPEC_MESSAGE);
    }
    // The wrapper always carries this factory's "EC" name, whatever name the spec used.
    return KeyAdapter.wrap(algorithm, cryptoPublic, module);
  }
  
  @Override
  KeySpec extractKeySpec(Key key, Class keySpecClass) throws InvalidKeySpecException {
    KeySpec spec;
    // Class objects are compared by identity, so a subclass of either spec class is not accepted.
    // Any other pairing of key and class throws.
    if (key instanceof ECPublicKey && keySpecClass == ECPublicKeySpec.class) {
      ECPublicKey ecPublicKey = (ECPublicKey) key;
      spec = new ECPublicKeySpec(
          ecPublicKey.getW(), 
          ecPublicKey.getParams());
    } else if (key instanceof ECPrivateKey && keySpecClass == ECPrivateKeySpec.class) {
      ECPrivateKey ecPrivateKey = (ECPrivateKey) key;
      spec = new ECPrivateKeySpec(
          ecPrivateKey.getS(), 
          ecPrivateKey.getParams());
    } else {
      throw new InvalidKeySpecException(INVALID_SPEC_MESSAGE);
    }
    return spec;
  }
  
  @Override
  void validatePublicKey(com.rsa.crypto.PublicKey cryptoPublic) throws InvalidKeySpecException {
    // Assumes an EC crypto key; coordinates are read as unsigned big-endian magnitudes, so a
    // leading byte of 0x80 does not make them negative.
    com.rsa.crypto.ECPublicKey ecCryptoPublic = (com.rsa.crypto.ECPublicKey) cryptoPublic;
    BigInteger x = new BigInteger(1, ecCryptoPublic.getPublicPoint().getX()); 
    BigInteger y = new BigInteger(1, ecCryptoPublic.getPublicPoint().getY());
    
    int xSize = x.bitLength();
    int ySize = y.bitLength();
    
    // For example, on a 256-bit field a coordinate with bitLength 257 is rejected, as is a point
    // whose coordinates are both zero. A coordinate of exactly 256 bits passes.
    if (xSize == 0 && ySize == 0) {
      throw new InvalidKeySpecException("Invalid EC public key.");
    }
    if (xSize > ecCryptoPublic.getParams().getFieldSize() 
        || ySize > ecCryptoPublic.getParams().getFieldSize()) {
      throw new InvalidKeySpecException("Invalid EC public key.");
    }
  }
  
  @Override
  protected boolean supportsKey(Key key) {
    if (key == null) {
      return false;
    }
    // "EC" must match exactly in case, while the OID forms are compared case-insensitively.
    return "EC".equals(key.getAlgorithm()) 
        || key.getAlgorithm().equalsIgnoreCase(OID_EC_PUBLIC_KEY)
        || key.getAlgorithm().equalsIgnoreCase(OID_ECDH);
  }
  
  @Override
  PrivateKey buildPrivateKey(KeySpec spec) throws InvalidKeySpecException {
    com.rsa.crypto.PrivateKey cryptoPrivate;
    // Unlike the public path, the private scalar S gets no zero or range check here.
    if (spec instanceof ECPrivateKeySpec) {
      ECPrivateKeySpec ecSpec = (ECPrivateKeySpec) spec;
      ECParams paramSpec;
      try {
        paramSpec = fromParameterSpec(ecSpec.getParams(), keyBuilder);
      } catch (InvalidAlgorithmParameterException ex) {
        throw new InvalidKeySpecException(ex);
      }
      try {
        cryptoPrivate = keyBuilder.newECPrivateKey(BigIntConverter.toBytes(ecSpec.getS()), paramSpec);
      } catch (NullPointerException ex) {
        throw new InvalidKeySpecException(INVALID_SPEC_MESSAGE);
      }
    } else if (spec instanceof PKCS11KeySpec || spec instanceof PKCS11EncodedKeySpec) {
      // The private path passes BE_INT_3 where the public path passes BE_INT_2; the second
      // constant is the same for both.
      cryptoPrivate = (com.rsa.crypto.PrivateKey) Pkcs11Keys.getKey(
          module, 
          spec, 
          KeyConverter.BE_INT_3, 
          KeyConverter.BE_INT_3_OTHER);
    } else {
      throw new InvalidKeySpecException(INVALID_SPEC_MESSAGE);
    }
    return KeyAdapter.wrap(algorithm, cryptoPrivate, module);
  }
}
