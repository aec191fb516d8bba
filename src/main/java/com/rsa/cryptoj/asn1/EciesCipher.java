package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.provider.ECIESParameterSpec;
import com.rsa.jsafe.provider.ProviderLookup;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * ECIES cipher. The transformation string is assembled only in prepare(), from the mode, the
 * digest and key agreement chosen by padding, and the key size.
 */
public abstract class EciesCipher extends RsaCipherBase {

  String digestName = "SHA1";
  /**
   * Copied once at construction, so later changes to digestName do not affect mode.
   */
  String mode = digestName; // the default value
  String keyAgreement = "ECDHC"; // the default value
  int keySize;
  boolean hasData;
  private static final String INVALID_TRANSFORMATION =
        "Invalid transformation string for ECIES";

  public EciesCipher(String transformation, int j,
      ProviderContext ctx, List<DeviceType> stores) {
    super(transformation, ctx, stores);
    keySize = j;
  }

  @Override
  protected AlgInputParams buildParams(AlgorithmParameterSpec spec)
      throws InvalidAlgorithmParameterException {
    // No spec means no algorithm parameters.
    if (spec == null) {
      return null;
    }
    if (!(spec instanceof ECIESParameterSpec)) {
      throw new InvalidAlgorithmParameterException("ParameterSpec is not ECIES.");
    }
    ECIESParameterSpec p = (ECIESParameterSpec) spec;
    AlgInputParams aip = module.newAlgInputParams();
    aip.set("sharedData1", p.getSharedData1());
    aip.set("sharedData2", p.getSharedData2());
    // key agreement algorithm 1 selects plain ECDH
    if (p.getKeyAgreementAlgorithm() == 1) {
      keyAgreement = "ECDH";
    }
    return aip;
  }

  @Override
  protected AlgorithmParameterSpec specFromParams(AlgorithmParameters params)
      throws InvalidAlgorithmParameterException {
    if (params == null) {
      return null;
    }
    try {
      return params.getParameterSpec(ECIESParameterSpec.class);
    } catch (InvalidParameterSpecException pEx) {
      throw new InvalidAlgorithmParameterException(pEx.getMessage());
    }
  }

  @Override
  String algorithmName() {
    return "EC";
  }

  /**
   * For example, AES-128 with defaults gives "ECIES/AES/SHA1/SHA1/ECDHC/128". XOR passes -1, which
   * leaves off the size, as in "ECIES/XOR/SHA1/SHA1/ECDHC".
   */
  @Override
  void prepare() {
    StringBuilder sb = new StringBuilder();
    sb.append(transform).append("/").append(mode).append("/")
        .append(digestName).append("/").append(keyAgreement) ;
    if (keySize != -1) {
      sb.append("/").append(keySize);
    }

    // One-slot array acting as an out-parameter: the factory stores the module it picked.
    CryptoModule[] withModule = new CryptoModule[1];
    cipher = DigestFactory.newCipher(sb.toString(), context,
        providers, withModule);
    module = withModule[0];
  }

  @Override
  public int engineDoFinal(byte[] input, int pos, int len, byte[] output, int opos)
      throws IllegalBlockSizeException, BadPaddingException, ShortBufferException  {
    // Fails only when no update carried data and this final call adds none.
    if (!hasData) {
      if (len == 0) {
        throw new IllegalBlockSizeException("Insufficient data.");
      }
    }
    return super.engineDoFinal(input, pos, len, output, opos);
  }

  @Override
  public int engineGetKeySize(Key key) throws InvalidKeyException {
    if (key == null) {
      throw new InvalidKeyException("Invalid key, was " + key);
    }
    if (key instanceof ProtectedKey) {
      return 0; // key size unknown/protected.
    } else {
      // The size in bits, from the encoding length: 32 bytes gives 256.
      return key.getEncoded().length * 8;
    }
  }

  @Override
  public AlgorithmParameters engineGetParameters() {
    // Returns null before prepare() has created the cipher, or when either shared data value is
    // missing.
    if (cipher == null) {
      return null;
    }

    AlgInputParams aip = (AlgInputParams) cipher.getAlgorithmParams();
    if (aip == null) {
      return null;
    }
    byte[] shared1 = (byte[]) aip.get("sharedData1");
    byte[] shared2 = (byte[]) aip.get("sharedData2");
    if (shared1 == null || shared2 == null) return null;
    ECIESParameterSpec spec = new ECIESParameterSpec(shared1, shared2);
    AlgorithmParameters ap;
    try {
      ap = AlgorithmParameters.getInstance("ECIES",
          ProviderLookup.forContext(context, providers));
      ap.init(spec);
    } catch (Exception e) {
      // Any lookup or init failure becomes an unchecked SecurityException carrying only its
      // message.
      throw new SecurityException(e.getMessage());
    }
    return ap;
  }

  @Override
  protected void setRandom(SecureRandom random) {
    SeedUtil.seedRandom(random);
  }

  @Override
  public void engineInit(final int mode, final Key key,
      final AlgorithmParameterSpec params, final java.security.SecureRandom r)
          throws InvalidKeyException, InvalidAlgorithmParameterException {
    super.engineInit(mode, key, params, r);
    // Reset after the base init so each new operation must supply data again.
    this.hasData = false;
  }

  private boolean isHashSupported(String h) {
    // Case-insensitive. "SHA" is accepted as well as the sized names.
    return (h.equalsIgnoreCase("SHA")
        || h.equalsIgnoreCase("SHA1")
        || h.equalsIgnoreCase("SHA224")
        || h.equalsIgnoreCase("SHA256")
        || h.equalsIgnoreCase("SHA384")
        || h.equalsIgnoreCase("SHA512")
        );
 }

  /**
   * Sets the mode of this cipher. ECIES only supports SHA digests as mode.
   *
   * Constraint: the mode name must be a supported hash implementation.
   *
   * @param mode the name of the mode to use. (SHA1, SHA256, etc).
   *
   * @throws NoSuchAlgorithmException if the mode was not appropriate for this algorithm.
   */
  @Override
  protected void engineSetMode(final String mode)
      throws NoSuchAlgorithmException {

    if (!isHashSupported(mode)) {
      throw new NoSuchAlgorithmException(INVALID_TRANSFORMATION);
    }
    this.mode = mode;
   }

  /**
   * Sets the padding mechanism for this cipher. Padding is defined as the name
   * of the mac.
   *
   * @param padding name of the MAC operation to use.
   *
   * @throws NoSuchPaddingException - if the requested padding mechanism is not
   * available
   *
   **/
  @Override
  public void engineSetPadding(final String padding)
      throws NoSuchPaddingException {
    // The match is case-sensitive, unlike isHashSupported. "HMACSHA256".substring(4) gives
    // "SHA256".
    if (padding.startsWith("HMACSHA")){
      String sha = padding.substring(4);
      if (isHashSupported(sha)) {
        digestName = sha;
        return;
      }
    }
    throw new NoSuchPaddingException(INVALID_TRANSFORMATION);
  }


  @Override
  public int engineUpdate(byte[] in, int pos, int len, byte[] out, int opos)
      throws ShortBufferException {
    // Stays true once any non-empty update has occurred.
    hasData = hasData || len > 0;
    return super.engineUpdate(in, pos, len, out, opos);
  }

  /**
   * Xor mechanism.
   *
   */
  public static class EciesXor extends EciesCipher  {
    public EciesXor(ProviderContext ctx, List<DeviceType> stores) {
      super("ECIES/XOR", -1, ctx, stores);
    }
  }

  /**
   * Aes128 mechanism.
   *
   */
  public static class EciesAes128 extends EciesCipher  {
    public EciesAes128(ProviderContext ctx, List<DeviceType> stores) {
      super("ECIES/AES", 128, ctx, stores);
    }
  }

  /**
   * Aes192 mechanism.
   *
   */
  public static class EciesAes192 extends EciesCipher  {
    public EciesAes192(ProviderContext ctx, List<DeviceType> stores) {
      super("ECIES/AES", 192, ctx, stores);
    }
  }

  /**
   * Aes256 mechanism.
   *
   */
  public static class EciesAes256 extends EciesCipher  {
    public EciesAes256(ProviderContext ctx, List<DeviceType> stores) {
      super("ECIES/AES", 256, ctx, stores);
    }

   }

  /**
   * Desede mechanism.
   *
   */
  public static class EciesDesede extends EciesCipher  {
    public EciesDesede(ProviderContext ctx, List<DeviceType> stores) {
      super("ECIES/DESede", 192, ctx, stores);
    }

   }

}
