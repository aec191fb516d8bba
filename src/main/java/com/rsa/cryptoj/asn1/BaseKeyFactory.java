package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;

import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Base class for all {@link java.security.KeyFactory} implementations.
 */
public abstract class BaseKeyFactory extends KeyFactorySpi implements Serializable {
  /**
   * Algorithm name this factory handles, matched against names decoded from encodings.
   */
  final String algorithm;
  /**
   * Stays null, as does keyBuilder, when neither a module nor device types were given to the
   * constructor.
   */
  CryptoModule module;
  private static final String UNKNOWN_KEY_MESSAGE = "Unknown key.";
  static final String INVALID_SPEC_MESSAGE = "Invalid key spec.";
  static final String PKCS11_MISMATCH_MESSAGE = "PKCS11 Key used with non-PKCS11 provider.";
  
  private static PrivateKey toPkcs11PrivateKey(CryptoModule cryptoModule, PrivateKey cryptoPrivate) 
      throws InvalidKeyException {
    // A PKCS#11 key can only be rebuilt on a PKCS#11 device module.
    if (!cryptoModule.getDeviceType().equals(DeviceType.PKCS11.toString())) {
      throw new InvalidKeyException(PKCS11_MISMATCH_MESSAGE);
    }
    // The native key builder belongs to the underlying module, so a ModuleWrapper is unwrapped
    // first.
    CryptoModule baseModule = cryptoModule instanceof ModuleWrapper 
        ? ((ModuleWrapper) cryptoModule).unwrap() : cryptoModule;
    Pkcs11PrivateKey pkcs11Key = (Pkcs11PrivateKey) cryptoPrivate;
    com.rsa.crypto.ncm.key.NativeKeyBuilder builder =
        (com.rsa.crypto.ncm.key.NativeKeyBuilder) baseModule.getKeyBuilder();
    // "RSA" and "DSA" select their builders; any other algorithm name is rebuilt as an EC key from
    // its id.
    if (pkcs11Key.getAlg().equals("RSA")) {
      return builder.rsaPrivateKeyFromId(pkcs11Key.getKeyId());
    } 
    boolean isDsa = pkcs11Key.getAlg().equals("DSA");
    byte[] keyId = pkcs11Key.getKeyId();    
    return isDsa ? builder.dsaPrivateKeyFromId(keyId) : builder.ecPrivateKeyFromId(keyId);
  }
  
  java.security.PrivateKey decodePrivateKey(EncodedKeySpec keySpec) 
      throws InvalidKeySpecException {
    byte[] encodedKey = keySpec.getEncoded();
    // Private encodings decode the name with false and public ones with true.
    String algorithmName = KeyCodec.decodeAlgorithmName(encodedKey, 0, false);
    // A substring test: the "EC" factory accepts any decoded name containing "EC". It does not go
    // through matchesAlgorithm.
    if (algorithmName.indexOf(algorithm) < 0) {
      throw new InvalidKeySpecException("Invalid " + algorithm + " private key encoding.");
    }
    
    try {
      com.rsa.crypto.PrivateKey cryptoPrivate = 
          KeyCodec.decodePrivateKey(encodedKey, 0, module);
      // Wrapped under the decoded name, which can differ from this factory's name.
      return KeyAdapter.wrap(algorithmName, cryptoPrivate, module);
    } catch (com.rsa.crypto.InvalidAlgorithmParameterException ex) {
      throw new InvalidKeySpecException(ex.getMessage());
    }
  }
  
  /**
   * Used internally by the implementations of <code>Key</code> to convert
   * their private states to PKCS11 keys or to wrap them.
   * 
   * @param key
   *            An instance of <code>PrivateKey</code> to convert.
   * @param algorithm
   *            The algorithm name the encoded key must have.
   * @param module
   *            The module of the provider.
   * @return The converted or wrapped key.
   * @throws InvalidKeyException
   *             If the key cannot be converted for the module 
   *             or if it is not of the expected algorithm.
   */
  public static PrivateKey convertPrivateKey(
      java.security.PrivateKey key, 
      String algorithm,
      CryptoModule module) throws InvalidKeyException {
    // Provider keys are converted from their inner key; a PKCS#11 inner key is rebuilt from its id
    // on the given module.
    if (key instanceof PrivateKeyWrapper) {
      PrivateKey cryptoPrivate = ((PrivateKeyWrapper) key).getKey();
      if (cryptoPrivate instanceof Pkcs11PrivateKey) {
        return toPkcs11PrivateKey(module, cryptoPrivate);
      }
      try {
        return (PrivateKey) KeyConverter.convertKey(cryptoPrivate, module);
      } catch (com.rsa.crypto.InvalidKeyException ex) {
        throw new InvalidKeyException(ex);
      }
    }
    // Other keys are re-decoded from their encoding, and the decoded name must equal the algorithm
    // exactly.
    byte[] encodedKey = key.getEncoded();
    String alg = KeyCodec.decodeAlgorithmName(encodedKey, 0, false);
    if (!alg.equals(algorithm)) {
      throw new InvalidKeyException("Invalid Private Key");
    }
    try {
      return KeyCodec.decodePrivateKey(encodedKey, 0, module);
    } catch (com.rsa.crypto.InvalidAlgorithmParameterException ex) {
      throw new InvalidKeyException(ex.getMessage());
    }
  }
  
  private static PublicKey toPkcs11PublicKey(CryptoModule cryptoModule, PublicKey cryptoKey) 
      throws InvalidKeyException {
    if (!cryptoModule.getDeviceType().equals(DeviceType.PKCS11.toString())) {
      throw new InvalidKeyException(PKCS11_MISMATCH_MESSAGE);
    }
    CryptoModule baseModule = cryptoModule instanceof ModuleWrapper 
        ? ((ModuleWrapper) cryptoModule).unwrap() : cryptoModule;
    Pkcs11PublicKey pkcs11Key = (Pkcs11PublicKey) cryptoKey;
    com.rsa.crypto.ncm.key.NativeKeyBuilder builder =
        (com.rsa.crypto.ncm.key.NativeKeyBuilder) baseModule.getKeyBuilder();
    // Same dispatch as for private keys: RSA, DSA, and otherwise EC.
    if (pkcs11Key.getAlg().equals("RSA")) {
      return builder.rsaPublicKeyFromId(pkcs11Key.getKeyId());
    }
    boolean isDsa = pkcs11Key.getAlg().equals("DSA");  
    byte[] keyId = pkcs11Key.getKeyId();
    return isDsa ? builder.dsaPublicKeyFromId(keyId) : builder.ecPublicKeyFromId(keyId);
  }
  
  /**
   * Used internally by the implementations of <code>Key</code> to convert
   * their public states to PKCS11 keys or to wrap them.
   * 
   * @param key
   *            An instance of <code>PublicKey</code> to convert.
   * @param algorithm
   *            The algorithm name the encoded key must have.
   * @param module
   *            The module of the provider.
   * @return The converted or wrapped key.
   * @throws InvalidKeyException
   *             If the key cannot be converted for the module 
   *             or if it is not of the expected algorithm.
   */
  public static PublicKey convertPublicKey(java.security.PublicKey key, 
      String algorithm,
      CryptoModule module) throws InvalidKeyException {
    // Provider keys are converted from their inner key; a PKCS#11 inner key is rebuilt from its id
    // on the given module.
    if (key instanceof PublicKeyWrapper) {
      PublicKey cryptoKey = ((PublicKeyWrapper) key).getKey();
      if (cryptoKey instanceof Pkcs11PublicKey) {
        return toPkcs11PublicKey(module, cryptoKey);
      } 
      return (PublicKey) KeyConverter.convertKey(cryptoKey, module);
    }
    byte[] encodedKey = key.getEncoded();
    // Public encodings decode the name with true.
    String alg = KeyCodec.decodeAlgorithmName(encodedKey, 0, true);
    if (!alg.equals(algorithm)) {
      throw new InvalidKeyException("Invalid Public Key");
    }
    try {
      return KeyCodec.decodePublicKey(encodedKey, 0, module);
    } catch (com.rsa.crypto.InvalidAlgorithmParameterException ex) {
      throw new InvalidKeyException(ex.getMessage());
    }
  }
  
  java.security.PublicKey decodePublicKey(EncodedKeySpec keySpec) throws InvalidKeySpecException {
    byte[] encodedKey = keySpec.getEncoded();
    String algorithmName = KeyCodec.decodeAlgorithmName(encodedKey, 0, true);
    // Goes through the overridable matchesAlgorithm, unlike the private key path.
    if (!matchesAlgorithm(algorithmName)) {
      throw new InvalidKeySpecException("Invalid " + algorithm + " public key encoding.");
    }
    try {
      PublicKey cryptoPublic = KeyCodec.decodePublicKey(encodedKey, 0, module);
      // Validation runs before wrapping, so a key rejected by the subclass is never returned.
      validatePublicKey(cryptoPublic);

      return KeyAdapter.wrap(algorithmName, cryptoPublic, module);
    } catch (com.rsa.crypto.InvalidAlgorithmParameterException ex) {
      throw new InvalidKeySpecException(ex.getMessage());
    }
  }
  
  /**
   * Accepts every key; subclasses override it to add their own checks.
   */
  void validatePublicKey(PublicKey publicKey) throws InvalidKeySpecException {}
  
  /**
   * A substring test, so "EC" matches any name containing it.
   */
  boolean matchesAlgorithm(String algorithm) {
    return algorithm.contains(this.algorithm);
  }
  
  /**
   * Creates a key factory for the given algorithm.
   * 
   * @param algorithm
   *            The name of the corresponding algorithm for the key factory.
   * @param providerContext
   *            The provider context for the caller's provider.
   * @param deviceTypes
   *            The device types to select a module from if no module is given.
   * @param cryptoModule
   *            The crypto module to use, or <code>null</code>.
   */
  public BaseKeyFactory(String algorithm, ProviderContext providerContext, 
      List<DeviceType> deviceTypes, CryptoModule cryptoModule) {
    // A given module wins; otherwise the first available module for the device types is used.
    if (cryptoModule != null) {
      module = cryptoModule;
      keyBuilder = module.getKeyBuilder();
    } else if (deviceTypes != null) {
      module = ModuleRegistry.getFirstAvailableModule(
          providerContext, deviceTypes);
      keyBuilder = module.getKeyBuilder();
    }
    this.algorithm = algorithm;
  }
  
  /**
   * Generate a public key from a given <code>KeySpec</code> instance.
   * 
   * @param spec
   *            Instance of the key specification.
   * @return A <code>PublicKey</code> object.
   * @throws InvalidKeySpecException
   *             If the provided key specification contains invalid parameters or
   *             if an error occurs with the crypto module.
   * @see java.security.KeyFactorySpi#engineGeneratePublic(java.security.spec.KeySpec)
   */
  abstract java.security.PublicKey buildPublicKey(KeySpec spec) throws InvalidKeySpecException;
  
  /**
   * Extract the components of a given key and return them as a 
   * key specification.
   * 
   * @param key
   *            Instance of the key.
   * @param keySpecClass
   *            Class of the key specification.
   * @return {@link java.security.spec.KeySpec} instance.
   * @throws InvalidKeySpecException
   *             If the provided key doesn't correspond to this algorithm
   *             of key factory or if the provided key specification doesn't fit
   *             this key type.
   * @see java.security.KeyFactorySpi#engineGetKeySpec(java.security.Key, java.lang.Class)
   */
  abstract KeySpec extractKeySpec(Key key, Class keySpecClass) throws InvalidKeySpecException;
  
  /**
   * Checks whether the algorithm of the given key is handled by this factory.
   * 
   * @param key
   *            Instance of the key.
   * @return <code>true</code> if the key is supported.
   */
  protected abstract boolean supportsKey(Key key);
  
  /**
   * Generate a private key from a given <code>KeySpec</code> instance.
   * 
   * @param spec
   *            Instance of the key specification.
   * @return A <code>PrivateKey</code> object.
   * @throws InvalidKeySpecException
   *             If the provided key specification contains invalid parameters or
   *             if an error occurs with the crypto module.
   * @see java.security.KeyFactorySpi#engineGeneratePrivate(java.security.spec.KeySpec)
   */
  abstract java.security.PrivateKey buildPrivateKey(KeySpec spec) throws InvalidKeySpecException;
  
  /**
   * Generate a private key from a given <code>KeySpec</code> instance.
   * 
   * @param keySpec
   *            Instance of the key specification.
   * @return A <code>PrivateKey</code> object.
   * @throws InvalidKeySpecException
   *             If the provided key specification contains invalid parameters or
   *             if an error occurs with the crypto module.
   * @see java.security.KeyFactorySpi#engineGeneratePrivate(java.security.spec.KeySpec)
   */
  @Override
  public java.security.PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
    // Of the encoded forms only PKCS#8 is accepted; every other spec type goes to buildPrivateKey.
    if (keySpec instanceof EncodedKeySpec) {
      if (!(keySpec instanceof PKCS8EncodedKeySpec)) {
        throw new InvalidKeySpecException("An PKCS8EncodedKeySpec is required.");
      }
      return decodePrivateKey((PKCS8EncodedKeySpec) keySpec);
    }
    return buildPrivateKey(keySpec);
  }
  
  /**
   * Generate a public key from a given <code>KeySpec</code> instance.
   * 
   * @param keySpec
   *            Instance of the key specification.
   * @return A <code>PublicKey</code> object.
   * @throws InvalidKeySpecException
   *             If the provided key specification contains invalid parameters or
   *             if an error occurs with the crypto module.
   * @see java.security.KeyFactorySpi#engineGeneratePublic(java.security.spec.KeySpec)
   */
  @Override
  public java.security.PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {  
    // Of the encoded forms only X.509 is accepted; every other spec type goes to buildPublicKey.
    if (keySpec instanceof EncodedKeySpec) {
      if (!(keySpec instanceof X509EncodedKeySpec)) {
        throw new InvalidKeySpecException("An X509EncodedKeySpec is required.");
      }
      return decodePublicKey((X509EncodedKeySpec) keySpec);
    }
    return buildPublicKey(keySpec);
  }
  
  /**
   * Extract the components of a given key and return them as a 
   * key specification.
   * 
   * @param key
   *            Instance of the key.
   * @param keySpecClass
   *            Class of the key specification.
   * @return {@link java.security.spec.KeySpec} instance.
   * @throws InvalidKeySpecException
   *             If the provided key doesn't correspond to this algorithm
   *             of key factory or if the provided key specification doesn't fit
   *             this key type.
   * @see java.security.KeyFactorySpi#engineGetKeySpec(java.security.Key, java.lang.Class)
   */
  @Override
  public KeySpec engineGetKeySpec(Key key, Class keySpecClass) 
      throws InvalidKeySpecException {
    // Checked first, so a key of another algorithm is refused before any spec class is looked at.
    if (!supportsKey(key)) {
      throw new InvalidKeySpecException("Key algorithm is not correct.");
    }
    
    if (keySpecClass == X509EncodedKeySpec.class) {
      if (!(key instanceof java.security.PublicKey)) {
        throw new InvalidKeySpecException(INVALID_SPEC_MESSAGE);
      }
      
      byte[] keyBytes = key.getEncoded();
      KeySpec keySpec = new X509EncodedKeySpec(keyBytes);
      // EncodedKeySpec keeps its own clone of the array, so wiping clears only the bytes
      // getEncoded returned.
      SensitiveKeyData.wiper.wipe(keyBytes);
      return keySpec;
    } 
    if (keySpecClass == PKCS8EncodedKeySpec.class) {
      if (!(key instanceof java.security.PrivateKey)) {
        throw new InvalidKeySpecException(INVALID_SPEC_MESSAGE);
      }
      
      byte[] keyBytes = key.getEncoded();
      // Key.getEncoded may return null for a key without an encoding, so that case and an empty
      // result are refused before the spec is built.
      if (keyBytes == null || keyBytes.length == 0) {
        throw new InvalidKeySpecException(INVALID_SPEC_MESSAGE);
      }
      
      KeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
      // The spec holds its own clone, so it stays intact after the wipe.
      SensitiveKeyData.wiper.wipe(keyBytes);
      return keySpec;
    }
    // Other spec classes go to the subclass, which accepts only its own exact types.
    return extractKeySpec(key, keySpecClass);
  }
  
  /**
   * Convert a given key into a "refreshed" key with a different implementation.
   * 
   * @param key
   *            Instance of the key.
   * @return {@link java.security.Key} instance.
   * @throws InvalidKeyException
   *             If the provided key is invalid.
   * @see java.security.KeyFactorySpi#engineTranslateKey(java.security.Key)
   */
  @Override
  public Key engineTranslateKey(Key key) throws InvalidKeyException {
    if (!supportsKey(key)) {
      throw new InvalidKeyException("Key does not have correct algorithm.");
    }
    
    try {
      // Keys from other providers are re-decoded into this provider's implementation; this
      // provider's own wrappers are cloned.
      if (key instanceof java.security.PublicKey) {
        if (!(key instanceof PublicKeyWrapper)) {
          return decodePublicKey(new X509EncodedKeySpec(key.getEncoded()));  
        } 
        return (Key) ((PublicKeyWrapper) key).clone();
      }
      if (!(key instanceof java.security.PrivateKey)) {
        throw new InvalidKeyException(UNKNOWN_KEY_MESSAGE);
      }
      if (!(key instanceof PrivateKeyWrapper)) {
        return decodePrivateKey(new PKCS8EncodedKeySpec(key.getEncoded()));
      }
      return (Key) ((PrivateKeyWrapper) key).clone();
    } catch (InvalidKeySpecException ex) {
      throw new InvalidKeyException(UNKNOWN_KEY_MESSAGE);
    } catch (CloneNotSupportedException ex) {
      throw new InvalidKeyException(UNKNOWN_KEY_MESSAGE);
    }
  }
  
  /**
   * Set by the constructor from the chosen module, and used by subclasses to build keys and
   * parameters.
   */
  protected KeyBuilder keyBuilder;
}
