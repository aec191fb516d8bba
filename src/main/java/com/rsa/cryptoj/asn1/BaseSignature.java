package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.Key;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.provider.PKCS11CloseSessionParameterSpec;
import com.rsa.jsafe.provider.PKCS11SessionParameterSpec;

import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

/**
 * Base class for digital signature implementations.
 */
public abstract class BaseSignature extends Signature implements Serializable, Cloneable {

  /**
   * Thrown by both init methods when the key argument is null.
   */
  private static final String NULL_KEY_MESSAGE =
      "Key is null.";

  private static final String DEPRECATED_MESSAGE =
      "JSAFE provider does not support deprecated methods.";

  /** The digital signature implementation. */
  com.rsa.crypto.Signature signature;

  /** The key last used for verification or signing. */
  Key key;

  /** The random source last used in engineInitSign. */
  SecureRandom random;

  /** The algorithm alias for the implementation. */
  final String algorithm;

  /** Access to provider services. */
  final ProviderContext provider;

  /** The crypto module that provides the signature implementation. */
  CryptoModule module;

  /**
   * An explicit providerModule wins over deviceTypes. With both null, signature and module stay
   * null until a PKCS11SessionParameterSpec is applied, and both init methods throw
   * IllegalStateException until then.
   */
  public BaseSignature(String digestAlgorithm, String name,
      ProviderContext context, List<DeviceType> deviceTypes, CryptoModule providerModule) {
    super(name);
    algorithm = digestAlgorithm;
    provider = context;
    if (providerModule != null) {
      module = providerModule;
      signature = module.newSignature(digestAlgorithm);
    } else if (deviceTypes != null) {
      // One-element out-parameter that receives the module DigestFactory chose, so key conversion
      // and input params later use that same module.
      CryptoModule[] moduleBuffer = new CryptoModule[1];
      signature = DigestFactory.newSignature(digestAlgorithm, context, deviceTypes, moduleBuffer);
      module = moduleBuffer[0];
    }
  }

  @Override
  @Deprecated
  protected Object engineGetParameter(String param) throws InvalidParameterException {
    throw new InvalidParameterException(DEPRECATED_MESSAGE);
  }

  @Override
  @Deprecated
  protected void engineSetParameter(String param, Object value)
      throws InvalidParameterException {
    throw new InvalidParameterException(DEPRECATED_MESSAGE);
  }

  @Override
  public void engineInitVerify(java.security.PublicKey publicKey) throws InvalidKeyException {
    if (publicKey == null) {
      throw new InvalidKeyException(NULL_KEY_MESSAGE);
    }

    if (signature == null) {
      throw new IllegalStateException("setParameter(AlgorithmParameterSpec) has not been called beforehand.");
    }
    
    // Wipes the key from the previous init first, because conversion overwrites the key field.
    SensitiveKeyData.INSTANCE.wipe(key);
    
    try {
      PublicKey jsafekey = convertPublicKey(publicKey);

      checkKey(jsafekey);
      signature.initVerify(jsafekey, createInputParams());
    } catch (CryptoException ex) {
      throw new InvalidKeyException("Invalid key: " + ex.getMessage());
    }
    
  }

  @Override
  protected void engineInitSign(java.security.PrivateKey privateKey)
      throws InvalidKeyException {
    // The null random source is handed on to RandomSources.select together with the provider.
    engineInitSign(privateKey, null);
  }

  /**
   * Hook run after key conversion and before the engine is initialized; a no-op in this class.
   */
  void checkKey(Key aKey)
  {
   return;
  }
  
  @Override
  public void engineInitSign(java.security.PrivateKey privateKey,
      java.security.SecureRandom secureRandom)
      throws InvalidKeyException {
    if (privateKey == null) {
      throw new InvalidKeyException(NULL_KEY_MESSAGE);
    }

    if (signature == null) {
      throw new IllegalStateException(
          "setParameter(AlgorithmParameterSpec) has not been called beforehand.");
    }
    
    SensitiveKeyData.INSTANCE.wipe(key);
    
    try {
      PrivateKey jsafekey = convertPrivateKey(privateKey);

      // Only the signing path validates the key and the algorithm against the module; verification
      // does neither.
      CipherKeyInit.validate(2, module, jsafekey);
      
      CipherKeyInit.validate(2, module, algorithm);

      checkKey(jsafekey);

      // The chosen source is kept in a field and also passed to the engine.
      random = RandomSources.select(secureRandom, provider);
      signature.initSign(jsafekey, createInputParams(), random);
    } catch (CryptoException ex) {
      throw new InvalidKeyException("Invalid key: " + ex.getMessage());
    }
  }

  @Override
  protected void engineUpdate(byte input) throws SignatureException {
    // Goes through the array overload so both update paths share the exception mapping.
    byte[] data = { input };
    engineUpdate(data, 0, 1);
  }

  @Override
  public void engineUpdate(byte[] input, int offset, int length)
      throws SignatureException {
    try {
      signature.update(input, offset, length);
    } catch (com.rsa.crypto.SignatureException ex) {
      throw new SignatureException(ex.getMessage());
    }
  }

  @Override
  public byte[] engineSign() throws SignatureException {
    try {
      return signature.sign();
    } catch (com.rsa.crypto.SignatureException ex) {
      throw new SignatureException(ex.getMessage());
    }
  }

  /**
   * Hook for spec types the method below does not handle; ignores them in this class.
   */
  protected void applyParameterSpec(AlgorithmParameterSpec param) throws InvalidAlgorithmParameterException {
   return;
  }
  
  @Override
  protected void engineSetParameter(AlgorithmParameterSpec param) throws InvalidAlgorithmParameterException {
    // DestroySpec configures nothing; it wipes the engine and the stored key.
    if (param instanceof DestroySpec) {
      checkInitialized();
    } else if (param instanceof PKCS11SessionParameterSpec) {
      // Replaces both module and engine, dropping any earlier init, so init must come after this
      // spec.
      module = Pkcs11Keys.openModule(provider, (PKCS11SessionParameterSpec) param);
      signature = module.newSignature(algorithm);
    } else if (param instanceof PKCS11CloseSessionParameterSpec) {
      // Unwraps a ModuleWrapper so the type test sees the inner module.
      CryptoModule m = (module instanceof ModuleWrapper ?
          ((ModuleWrapper) module).getModule() : module);
      if (m instanceof com.rsa.crypto.ncm.Pkcs11Module) {
        ((com.rsa.crypto.ncm.Pkcs11Module) m).closeSession();
      } 
    } else {
      applyParameterSpec(param);
    }
  }

  @Override
  public boolean engineVerify(byte[] signatureBytes) throws SignatureException {
    try {
      return signature.verify(signatureBytes);
    } catch (com.rsa.crypto.SignatureException ex) {
      throw new SignatureException(ex.getMessage());
    }
  }

  AlgInputParams createInputParams() {
    // Input params are built only when blinding is disabled, and then carry blinding 0; otherwise
    // null leaves the engine default in place.
    if (!CryptoProperties.isBlindingDisabled()) return null;
    AlgInputParams params = module.newAlgInputParams();
    params.set("blinding", 0);
    return params;
  }

  /**
   * Despite the name, this checks nothing; it wipes the engine and the stored key.
   */
  public void checkInitialized() {
    SensitiveKeyData.INSTANCE.wipe(signature);
    SensitiveKeyData.INSTANCE.wipe(key);
  }

  /**
   * Returns the name of the key algorithm.
   *
   * @return The name of the key algorithm.
   */
  abstract String algorithmName();

  /**
   * Clones this object.
   *
   * @return The cloned object.
   * @throws CloneNotSupportedException If cloning is not supported.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    try {
      BaseSignature result = (BaseSignature) super.clone();

      // The engine is cloned so clone and original keep separate signing state; key, random and
      // module remain shared references.
      result.signature = (com.rsa.crypto.Signature) signature.clone();

      return result;
    } catch (CloneNotSupportedException e) {
      // Should not happen
      throw new Error("Object.clone() unexpectedly threw CloneNotSupportedException.");
    }
  }

  /**
   * Converts a private key passed by JCA into an internal private key of the signature algorithm implementation.
   *
   * @param key The private key passed by JCA.
   * @throws InvalidKeyException If the given key cannot be used with this instance.
   * @return JSAFE private key instance.
   */
  PrivateKey convertPrivateKey(java.security.PrivateKey key) throws InvalidKeyException {
    // A null result means BaseKeyFactory did not convert the key; it is then cast to
    // PrivateKeyWrapper, and the inner key it returns is not recorded in the key field.
    PrivateKey result = BaseKeyFactory.convertPrivateKey(key, algorithmName(), module);
    this.key = result;
    if (this.key == null) {
      result = ((PrivateKeyWrapper)key).getJsafeKey();
    } 
    return result;
  }

  /**
   * Converts a public key passed by JCA into an internal public key of the signature algorithm implementation.
   *
   * @param key The public key passed by JCA.
   * @throws InvalidKeyException If the given key cannot be used with this instance.
   * @return JSAFE public key instance.
   */
  PublicKey convertPublicKey(java.security.PublicKey key) throws InvalidKeyException {
    // A null result means BaseKeyFactory did not convert the key; it is then cast to
    // PublicKeyWrapper, and its inner key is not recorded in the key field.
    PublicKey result = BaseKeyFactory.convertPublicKey(key, algorithmName(), module);
    this.key = result;
    if (this.key == null) {
      result = ((PublicKeyWrapper)key).getJsafeKey();
    } 
    return result;
  }
}
