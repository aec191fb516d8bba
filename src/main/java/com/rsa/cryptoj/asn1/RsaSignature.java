/*
 * Defines each RSA signature variant as a small subclass of BaseSignature that fixes an internal
 * algorithm string and a JCA name, with RsaPssSignatureBase adding PSS parameter handling. Each
 * constructor passes this pair to BaseSignature, which gets the underlying signature object from
 * the given module or from DigestFactory. Key conversion then uses algorithmName() to ask
 * BaseKeyFactory for RSA keys. PSS subclasses also seed a PSSParameterSpec naming their digest and
 * MGF1 digest. engineSetParameter checks later specs against that seed and fills one
 * AlgInputParams object. createInputParams hands that same object to initSign and initVerify, and
 * engineGetParameters reads it back.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.jsafe.provider.ProviderFactory;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.List;

/** RSA signature implementations. */
public abstract class RsaSignature extends BaseSignature 
{

  /**
   * The key algorithm name.
   */
  private static final String ALGORITHM = "RSA";
  
  public RsaSignature(String digestAlgorithm, String name,
      ProviderContext context, List<DeviceType> deviceTypes, CryptoModule module) {
    super(digestAlgorithm, name, context, deviceTypes, module);
  }
  
  /**
   * BaseSignature passes this name to BaseKeyFactory when converting JCA keys, so every subclass
   * here, the PSS ones included, converts keys as RSA keys.
   */
  @Override
  String algorithmName() {
    return ALGORITHM;
  }    

  /**
   * Variants that take a providerModule build their signature from it when it is non-null, and
   * otherwise fall back to DigestFactory with deviceTypes.
   */
  public static class Sha512256RsaSignature extends RsaSignature {
    public Sha512256RsaSignature(ProviderContext context, List<DeviceType> deviceTypes, CryptoModule providerModule) {
      super("SHA512-256/RSA", "SHA512-256withRSA", context, deviceTypes, providerModule);
    }
  }

  public static class Sha512224RsaSignature extends RsaSignature {
    public Sha512224RsaSignature(ProviderContext context, List<DeviceType> deviceTypes, CryptoModule providerModule) {
      super("SHA512-224/RSA", "SHA512-224withRSA", context, deviceTypes, providerModule);
    }
  }

  public static class Sha512RsaSignature extends RsaSignature {
    public Sha512RsaSignature(ProviderContext context, List<DeviceType> deviceTypes, CryptoModule providerModule) {
      super("SHA512/RSA", "SHA512withRSA", context, deviceTypes, providerModule);
    }
  }
  
  public static class Sha384RsaSignature extends RsaSignature {
    public Sha384RsaSignature(ProviderContext context, List<DeviceType> deviceTypes, CryptoModule providerModule) {
      super("SHA384/RSA", "SHA384withRSA", context, deviceTypes, providerModule);
    }
  }

  public static class Sha256RsaSignature extends RsaSignature {
    public Sha256RsaSignature(ProviderContext context, List<DeviceType> deviceTypes, CryptoModule providerModule) {
      super("SHA256/RSA", "SHA256withRSA", context, deviceTypes, providerModule);
    }
  }

  public static class Sha224RsaSignature extends RsaSignature {
    /**
     * Passes null for the module, so only DigestFactory with deviceTypes can supply the signature
     * for this variant.
     */
    public Sha224RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA224/RSA", "SHA224withRSA", context, deviceTypes, null);
    }
  }

  public static class Sha1RsaSignature extends RsaSignature {
    public Sha1RsaSignature(ProviderContext context, List<DeviceType> deviceTypes, CryptoModule providerModule) {
      super("SHA1/RSA", "SHA1withRSA", context, deviceTypes, providerModule);
    }
  }

  /**
   * The X9.31 variants, with or without a digest, and the MD2 variant also pass a null module, so
   * DigestFactory with deviceTypes is the only source of their signature.
   */
  public static class NoDigestX931Sha512RsaSignature extends RsaSignature {
    public NoDigestX931Sha512RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NoDigest/X931RSA/SHA512", "NONEwithX931RSAwithSHA512", context, deviceTypes, null);
    }
  }

  public static class NoDigestX931Sha384RsaSignature extends RsaSignature {
    public NoDigestX931Sha384RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NoDigest/X931RSA/SHA384", "NONEwithX931RSAwithSHA384", context, deviceTypes, null);
    }
  }

  public static class NoDigestX931Sha256RsaSignature extends RsaSignature {
    public NoDigestX931Sha256RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NoDigest/X931RSA/SHA256", "NONEwithX931RSAwithSHA256", context, deviceTypes, null);
    }
  }

  public static class NoDigestX931Sha224RsaSignature extends RsaSignature {
    public NoDigestX931Sha224RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NoDigest/X931RSA/SHA224", "NONEwithX931RSAwithSHA224", context, deviceTypes, null);
    }
  }

  public static class NoDigestX931Sha1RsaSignature extends RsaSignature {
    public NoDigestX931Sha1RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NoDigest/X931RSA/SHA1", "NONEwithX931RSAwithSHA1", context, deviceTypes, null);
    }
  }

  public static class Sha512256X931RsaSignature extends RsaSignature {
    public Sha512256X931RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA512-256/X931RSA", "SHA512-256withX931RSA", context, deviceTypes, null);
    }
  }

  public static class Sha512224X931RsaSignature extends RsaSignature {
    public Sha512224X931RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA512-224/X931RSA", "SHA512-224withX931RSA", context, deviceTypes, null);
    }
  }

  public static class Sha512X931RsaSignature extends RsaSignature {
    public Sha512X931RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA512/X931RSA", "SHA512withX931RSA", context, deviceTypes, null);
    }
  }

  public static class Sha384X931RsaSignature extends RsaSignature {
    public Sha384X931RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA384/X931RSA", "SHA384withX931RSA", context, deviceTypes, null);
    }
  }

  public static class Sha256X931RsaSignature extends RsaSignature {
    public Sha256X931RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA256/X931RSA", "SHA256withX931RSA", context, deviceTypes, null);
    }
  }

  public static class Sha224X931RsaSignature extends RsaSignature {
    public Sha224X931RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA224/X931RSA", "SHA224withX931RSA", context, deviceTypes, null);
    }
  }

  public static class Sha1X931RsaSignature extends RsaSignature {
    public Sha1X931RsaSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA1/X931RSA", "SHA1withX931RSA", context, deviceTypes, null);
    }
  }

  public static class Md5RsaSignature extends RsaSignature {
    public Md5RsaSignature(ProviderContext context, List<DeviceType> deviceTypes, CryptoModule providerModule) {
      super("MD5/RSA", "MD5withRSA", context, deviceTypes, providerModule);
    }
  }

  public static class Md2RsaSignature extends RsaSignature {
    public Md2RsaSignature(ProviderContext context,
        List<DeviceType> deviceTypes) {
      super("MD2/RSA", "MD2withRSA", context, deviceTypes, null);
    }
  }

  public static class NoDigestRsaPkcs11Signature extends RsaSignature {
    public NoDigestRsaPkcs11Signature(ProviderContext context, List<DeviceType> deviceTypes) {
      // Ignores deviceTypes and passes null for both it and the module, so BaseSignature leaves
      // signature and module null. initSign and initVerify throw IllegalStateException until
      // engineSetParameter receives a PKCS11SessionParameterSpec, which opens a module and creates
      // the signature from it.
      super("NoDigest/RSA", "NONEwithRSAandPKCS11", context, null, null); // PKCS#11 only
    }
  }

  public static class Sha1RsaPkcs11Signature extends RsaSignature {
    public Sha1RsaPkcs11Signature(ProviderContext context,
        List<DeviceType> deviceTypes) {
      super("SHA1/RSA", "SHA1withRSAandPKCS11", context, null, null); // PKCS#11 only
    }
  }

  public static class NoDigestRsaSignature extends RsaSignature {
    public NoDigestRsaSignature(ProviderContext context, List<DeviceType> deviceTypes, CryptoModule providerModule) {
      super("NoDigest/RSA", "NONEwithRSA", context, deviceTypes, providerModule);
    }
  }

  public static class NoDigestPssSha512256Signature extends RsaPssSignatureBase {
    public NoDigestPssSha512256Signature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NODIGEST/RSAPSS/MGF1/SHA512-256", "NONEwithRSAPSSwithSHA512-256", "NONE", context, deviceTypes);
      // Salt length and trailer field come from PSSParameterSpec.DEFAULT, which are 20 and 1. Only
      // the digest, given as "None", and the MGF1 digest differ per class. matchesCurrent compares
      // caller specs against this spec.
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("None", "MGF1", new MGF1ParameterSpec("SHA512-256"), defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class NoDigestPssSha512224Signature extends RsaPssSignatureBase {
    public NoDigestPssSha512224Signature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NODIGEST/RSAPSS/MGF1/SHA512-224", "NONEwithRSAPSSwithSHA512-224", "NONE", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("None", "MGF1", new MGF1ParameterSpec("SHA512-224"), defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class NoDigestPssSha512Signature extends RsaPssSignatureBase {
    public NoDigestPssSha512Signature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NODIGEST/RSAPSS/MGF1/SHA512", "NONEwithRSAPSSwithSHA512", "NONE", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("None", "MGF1", MGF1ParameterSpec.SHA512, defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class NoDigestPssSha384Signature extends RsaPssSignatureBase {
    public NoDigestPssSha384Signature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NODIGEST/RSAPSS/MGF1/SHA384", "NONEwithRSAPSSwithSHA384", "NONE", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("None", "MGF1", MGF1ParameterSpec.SHA384, defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class NoDigestPssSha256Signature extends RsaPssSignatureBase {
    public NoDigestPssSha256Signature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NODIGEST/RSAPSS/MGF1/SHA256", "NONEwithRSAPSSwithSHA256", "NONE", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("None", "MGF1", MGF1ParameterSpec.SHA256, defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class NoDigestPssSha224Signature extends RsaPssSignatureBase {
    public NoDigestPssSha224Signature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NODIGEST/RSAPSS/MGF1/SHA224", "NONEwithRSAPSSwithSHA224", "NONE", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      // The MGF1 digest is spelled "SHA-224" here, while the SHA512-224 and SHA512-256 variants
      // use the unhyphenated internal spelling. sameDigestAndMgf compares names as
      // case-insensitive strings, so a caller spec must use the same spelling to match.
      params = new PSSParameterSpec("None", "MGF1", new MGF1ParameterSpec("SHA-224"), defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class NoDigestPssSha1Signature extends RsaPssSignatureBase {
    public NoDigestPssSha1Signature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("NODIGEST/RSAPSS/MGF1/SHA1", "NONEwithRSAPSSwithSHA1", "NONE", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("None", "MGF1", MGF1ParameterSpec.SHA1, defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }


  public static class Sha512256PssSignature extends RsaPssSignatureBase {
    public Sha512256PssSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      // The third argument becomes digestName, which engineGetParameters uses for the default salt
      // length. The spec's digest "SHA512-256" is compared literally, so a caller spec naming
      // "SHA-512/256" matches neither this spec nor the default and is rejected.
      super("SHA512-256/RSAPSS/MGF1/SHA512-256", "SHA512-256withRSAandMGF1", "SHA512-256", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("SHA512-256", "MGF1", new MGF1ParameterSpec("SHA512-256"), defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class Sha512224PssSignature extends RsaPssSignatureBase {
    public Sha512224PssSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA512-224/RSAPSS/MGF1/SHA512-224", "SHA512-224withRSAandMGF1", "SHA512-224", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("SHA512-224", "MGF1", new MGF1ParameterSpec("SHA512-224"), defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class Sha512PssSignature extends RsaPssSignatureBase {
    public Sha512PssSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA512/RSAPSS/MGF1/SHA512", "SHA512withRSAandMGF1", "SHA512", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      // The spec spells the digest "SHA-512" while digestName is "SHA512". The first is compared
      // against caller specs; the second is only looked up in DigestLengths.
      params = new PSSParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class Sha384PssSignature extends RsaPssSignatureBase {
    public Sha384PssSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA384/RSAPSS/MGF1/SHA384", "SHA384withRSAandMGF1", "SHA384", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("SHA-384", "MGF1", MGF1ParameterSpec.SHA384, defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class Sha256PssSignature extends RsaPssSignatureBase {
    public Sha256PssSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA256/RSAPSS/MGF1/SHA256", "SHA256withRSAandMGF1", "SHA256", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  public static class Sha224PssSignature extends RsaPssSignatureBase {
    public Sha224PssSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA224/RSAPSS/MGF1/SHA224", "SHA224withRSAandMGF1", "SHA224", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("SHA-224", "MGF1", new MGF1ParameterSpec("SHA-224"), defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }
  
  public static class Sha1PssSignature extends RsaPssSignatureBase {
    public Sha1PssSignature(ProviderContext context, List<DeviceType> deviceTypes) {
      super("SHA1/RSAPSS/MGF1/SHA1", "SHA1withRSAandMGF1", "SHA1", context, deviceTypes);
      PSSParameterSpec defaults = PSSParameterSpec.DEFAULT;
      params = new PSSParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, defaults.getSaltLength(),
          defaults.getTrailerField());
    }
  }

  /**
   * Adds PSS state on top of RsaSignature. params holds the digest and MGF settings that caller
   * specs must agree with, and inputParams carries salt and trailer-field choices into the
   * underlying signature.
   */
  public abstract static class RsaPssSignatureBase extends RsaSignature {
    /**
     * Name used to look up the default salt length when none was set; for the NoDigest variants it
     * is "NONE".
     */
    String digestName;
    /**
     * Set by subclass constructors and replaced by an accepted PSSParameterSpec in
     * engineSetParameter and by the rebuilt spec in engineGetParameters. Methods that read it
     * expect it to be non-null.
     */
    PSSParameterSpec params;
    /**
     * Created lazily by createInputParams and replaced whole by each engineSetParameter call with
     * a non-null spec other than DestroySpec, so settings from an earlier call do not carry over.
     */
    private AlgInputParams inputParams;
    /**
     * The casts require both this.params and the argument to carry MGF1ParameterSpec MGF
     * parameters.
     */
    private String describeMismatch(PSSParameterSpec params) {
      return String.format("Invalid parameters: Inconsistent digest or MGF specified.\n" +
          "\tCurrent Digest: %s Specified: %s.\n" +
          "\tCurrent MGF: %s Specified: %s.\n" +
          "\tCurrent MGF Digest: %s Specified: %s",
          this.params.getDigestAlgorithm(), params.getDigestAlgorithm(),
          this.params.getMGFAlgorithm(), params.getMGFAlgorithm(),
          ((MGF1ParameterSpec)this.params.getMGFParameters()).getDigestAlgorithm(),
          ((MGF1ParameterSpec)params.getMGFParameters()).getDigestAlgorithm());
    }

    /**
     * Unlike BaseSignature's version, this ignores the blinding property and returns the same
     * object on every call, so values set by engineSetParameter reach initSign and initVerify. The
     * module must already be set.
     */
    @Override
    AlgInputParams createInputParams() {
      if (inputParams == null) {
        inputParams = module.newAlgInputParams();
      }
      return inputParams;
    }

    /**
     * Digest name, MGF name and MGF1 digest name must all agree, ignoring case; salt length and
     * trailer field are not compared. Example: ("SHA-256", "MGF1", SHA-256) matches ("sha-256",
     * "mgf1", SHA-256) even with different salt lengths, but not a spec naming "SHA256".
     */
    private boolean sameDigestAndMgf(PSSParameterSpec left, PSSParameterSpec right) {
      boolean result;
      result = left.getDigestAlgorithm().equalsIgnoreCase(right.getDigestAlgorithm());
      result &= left.getMGFAlgorithm().equalsIgnoreCase(right.getMGFAlgorithm());

      MGF1ParameterSpec leftMgf1Params = (MGF1ParameterSpec)left.getMGFParameters();
      MGF1ParameterSpec rightMgf1Params = (MGF1ParameterSpec)right.getMGFParameters();

      // Because &= is used rather than &&, this comparison runs even when an earlier check already
      // failed.
      result &= leftMgf1Params.getDigestAlgorithm().equalsIgnoreCase(rightMgf1Params.getDigestAlgorithm());

      return result;
    }

    private boolean matchesCurrent(PSSParameterSpec params) {
      return sameDigestAndMgf(this.params, params);
    }

    /**
     * PSSParameterSpec.DEFAULT names SHA-1 with MGF1 over SHA-1, so a spec with those settings
     * passes here on any subclass, whatever digest the subclass was built with.
     */
    private boolean matchesDefault(PSSParameterSpec params) {
      return sameDigestAndMgf(PSSParameterSpec.DEFAULT, params);
    }
    
    public RsaPssSignatureBase(String digestAlgorithm, String name, String digestName,
        ProviderContext context, List<DeviceType> deviceTypes) {
      super(digestAlgorithm, name, context, deviceTypes, null);
      this.digestName = digestName;
    }

    /**
     * Rebuilds the parameters from the current inputParams. Explicit salt bytes win over a salt
     * length, a missing salt length falls back to the length for digestName, and a missing trailer
     * field becomes 1. Any exception thrown along the way yields null.
     */
    @Override
    protected AlgorithmParameters engineGetParameters() {
      try {
        List<DeviceType> book;
        // The device types of the current module decide which provider backs the
        // AlgorithmParameters.
        book = DigestFactory.getDeviceTypes(module);
        AlgorithmParameters result =  AlgorithmParameters.getInstance("PSS",
            ProviderFactory.getProvider(provider, book));

        // Reads the shared inputParams, creating it empty if needed, so a call before any
        // setParameter reports only the fallback values.
        AlgInputParams inputParams = createInputParams();

        byte[]   salt = (byte[])    inputParams.get("salt");
        Integer tfOption = (Integer)  inputParams.get("tfOption");
        int tfOptionValue = (tfOption != null ? tfOption.intValue() :
            1);
        Integer saltLength = (Integer)  inputParams.get("saltLen");
        // Example: after setParameter with a PSSParameterSpec of salt length 32 and trailer field
        // 1, saltLen is 32 and tfOption is 1. With nothing set, both use the fallbacks.
        int saltLengthValue = (saltLength != null ? saltLength.intValue() :
            DigestLengths.getLength(digestName));
        com.rsa.jsafe.provider.PSSParameterSpec jspec;
        if (salt != null) {
          jspec = new com.rsa.jsafe.provider.PSSParameterSpec(salt, tfOptionValue);
        } else {
          jspec = new com.rsa.jsafe.provider.PSSParameterSpec(saltLengthValue, tfOptionValue);
        }
        String digestAlgorithm = params.getDigestAlgorithm();
        String mgfAlgorithm = params.getMGFAlgorithm();
        AlgorithmParameterSpec mgfParameterSpec = params.getMGFParameters();
        // Overwrites the params field as a side effect, so afterwards it holds the resolved salt
        // length and trailer field alongside the original digest and MGF settings.
        params = new PSSParameterSpec(digestAlgorithm, mgfAlgorithm,
            mgfParameterSpec, saltLengthValue, tfOptionValue);
        // The provider spec carries the standard JCA spec next to its own salt data before the
        // AlgorithmParameters are initialized.
        jspec.setJCEParameters(params);
        result.init(jspec);

        return result;
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    protected void engineSetParameter(AlgorithmParameterSpec param) throws InvalidAlgorithmParameterException {
      // A null spec is accepted silently and leaves all state unchanged.
      if (param == null) {
        return;
      }
      if (param instanceof DestroySpec) {
        // DestroySpec wipes the signature and key through checkInitialized and leaves inputParams
        // alone.
        checkInitialized();
      } else {
        // The fresh object replaces the old one before validation, so a spec rejected below still
        // clears earlier salt and trailer settings.
        inputParams = module.newAlgInputParams();
        if (param instanceof PSSParameterSpec) {
          PSSParameterSpec pssParams = (PSSParameterSpec) param;
          // A spec is accepted when its digest and MGF match either the default spec or the
          // current params. Example for Sha256PssSignature: SHA-256 with MGF1 over SHA-256 matches
          // current, SHA-1 with MGF1 over SHA-1 matches default, and SHA-512 with MGF1 over
          // SHA-512 matches neither and throws.
          if (!matchesDefault(pssParams) && !matchesCurrent(pssParams)) {
            throw new InvalidAlgorithmParameterException(describeMismatch(pssParams));
          }
          // A negative salt length stores nothing and leaves the salt length to the fallbacks.
          // Zero is stored and marked as user specified.
          if (pssParams.getSaltLength() >= 0) {
            inputParams.set("saltLen", pssParams.getSaltLength());
            inputParams.set("userSpecified", Boolean.TRUE);
          }
          // The trailer field is always stored. The accepted spec then becomes the current params,
          // so accepting DEFAULT switches later matchesCurrent checks to SHA-1.
          inputParams.set("tfOption", pssParams.getTrailerField());
          params = pssParams;
        } else {
          // Besides the standard spec, only the provider package's own PSSParameterSpec is
          // accepted, and its digest and MGF are not checked here.
          if (!(param instanceof com.rsa.jsafe.provider.PSSParameterSpec)) {
            throw new InvalidAlgorithmParameterException("Invalid parameters for RSA PSS.");
          }
          com.rsa.jsafe.provider.PSSParameterSpec jsafeParams = (com.rsa.jsafe.provider.PSSParameterSpec) param;
          byte[] salt = jsafeParams.getSalt();
          int saltLength = jsafeParams.getSaltLength();
          int tfOption = jsafeParams.getTrailerField();
          inputParams.set("tfOption", tfOption);
          // Explicit salt bytes take precedence, and saltLength is then not stored. With no salt
          // and a negative length, only the trailer field is set.
          if (salt != null) {
            inputParams.set("salt", salt);
            inputParams.set("userSpecified", Boolean.TRUE);
          } else if (saltLength >= 0){
            inputParams.set("saltLen", saltLength);
            inputParams.set("userSpecified", Boolean.TRUE);
          }
        }
        // Pushes the new values into an already initialized signature. If its current state does
        // not allow that, the values still take effect at the next initSign or initVerify, because
        // createInputParams returns this same inputParams object.
        try {
          signature.reInit(inputParams);
        } catch (IllegalStateException e) {
          // reInit is not possible in the current state; the parameters are used at init
        }
      }
    }
  }

}
