package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.CipherSpi;

/**
 * Resolves implementations directly from ServiceRegistry descriptors, keyed by type and name,
 * without going through installed JCA providers.
 */
public class CryptoFactory {

  public static BaseKeyFactory keyFactory(
    String algorithmName, ProviderContext context, List<DeviceType> deviceTypes, CryptoModule module
  ) throws NoSuchAlgorithmException {
    return (BaseKeyFactory) createService("KeyFactory", algorithmName, null, context, deviceTypes, module);
  }

  public static DigestEngine messageDigest(
    String algorithmName, ProviderContext context, List<DeviceType> deviceTypes
  ) throws NoSuchAlgorithmException {
    return (DigestEngine) createService("MessageDigest", algorithmName, null, context, deviceTypes, null);
  }

  private static Object createService(
    String serviceType, String serviceName, Object constructorParameter,
    ProviderContext context, List<DeviceType> deviceTypes, CryptoModule module
  ) throws NoSuchAlgorithmException {
    if (serviceType != null && serviceName != null) {
      // Only the name is case-insensitive; the type must match exactly.
      ServiceFactory factory = factories.get(cacheKey(serviceType, serviceName));
      if (factory != null) {
        try {
          return factory.create(constructorParameter, context, deviceTypes, module);
        } catch (InvalidAlgorithmParameterException e) {
          // Parameter errors become unchecked, so callers declaring only NoSuchAlgorithmException
          // still see them.
          throw new SecurityException(e);
        }
      }
    }
    // A null type, a null name or an unknown pair all end here.
    throw new NoSuchAlgorithmException("Unsupported algorithm " + serviceName);
  }

  private static final Map<String, ServiceFactory> factories;

  public static KeyFactoryBase secretKeyFactory(
    String algorithmName, ProviderContext context, List<DeviceType> deviceTypes, CryptoModule module
  ) throws NoSuchAlgorithmException {
    return (KeyFactoryBase) createService("SecretKeyFactory", algorithmName, null, context, deviceTypes, module);
  }

  private static String cacheKey(String serviceType, String serviceName) {
    // Example: ("Cipher", "AES") gives "Cipher:aes".
    return serviceType + ":" + serviceName.toLowerCase();
  }

  public CryptoFactory() {}

  public static SecureRandom defaultRandom(ProviderContext context) {
    // Each call builds a new, freshly seeded engine.
    return new SecureRandomAdapter("DefaultRandom", new RandomEngine.Seeded(
        RandomFactory.entropy(context), RandomFactory.nonce(context)));
  }

  private static Map<String, ServiceFactory> buildFactoryMap() {
    final Map<String, ServiceFactory> factories = new HashMap<String, ServiceFactory>();
    for (ServiceDescriptor service : ServiceRegistry.descriptors()) {
      // Later descriptors, or aliases with the same key, replace earlier entries in the map.
      factories.put(cacheKey(service.getType(), service.getAlgorithm()), service.getFactory());
      if (service.getAliases() != null) {
        for (int i = 0; i < service.getAliases().length; ++i) {
          factories.put(cacheKey(service.getType(), service.getAliases()[i]), service.getFactory());
        }
      }
    }
    return factories;
  }

  public static CipherSpi cipher(
    String algorithmName, ProviderContext context, List<DeviceType> deviceTypes
  ) throws NoSuchAlgorithmException {
    return (CipherSpi) createService("Cipher", algorithmName, null, context, deviceTypes, null);
  }

  public static BaseSignature signature(
    String algorithmName, ProviderContext context, List<DeviceType> deviceTypes
  ) throws NoSuchAlgorithmException {
    return (BaseSignature) createService("Signature", algorithmName, null, context, deviceTypes, null);
  }

  public static RandomEngine secureRandom(
    String algorithmName, ProviderContext context, List<DeviceType> deviceTypes
  ) throws NoSuchAlgorithmException {
    return (RandomEngine) createService("SecureRandom", algorithmName, null, context, deviceTypes, null);
  }

  public static SecureRandom wrappedSecureRandom(
    String algorithmName, ProviderContext context, List<DeviceType> deviceTypes
  ) throws NoSuchAlgorithmException {
    return new SecureRandomAdapter(algorithmName, secureRandom(algorithmName, context, deviceTypes));
  }

  public static MacEngine mac(
    String algorithmName, ProviderContext context, List<DeviceType> deviceTypes
  ) throws NoSuchAlgorithmException {
    return (MacEngine) createService("Mac", algorithmName, null, context, deviceTypes, null);
  }

  public static AbstractKeyAgreement keyAgreement(
    String algorithmName, ProviderContext context, List<DeviceType> deviceTypes
  ) throws NoSuchAlgorithmException {
    return (AbstractKeyAgreement) createService("KeyAgreement", algorithmName, null, context, deviceTypes, null);
  }

  public static SecretKeyGeneratorBase keyGenerator(
    String algorithmName, ProviderContext context, List<DeviceType> deviceTypes
  ) throws NoSuchAlgorithmException {
    return (SecretKeyGeneratorBase) createService("KeyGenerator", algorithmName, null, context, deviceTypes, null);
  }

  public static class SecureRandomAdapter extends SecureRandom {
    private static final long serialVersionUID = 1L;
    private final String algorithmName;
    private final RandomEngine engine;

    public SecureRandomAdapter(String algorithmName, RandomEngine engine) {
      this.algorithmName = algorithmName;
      this.engine = engine;
    }

    @Override
    public byte [] generateSeed(int length) {
      return this.engine.engineGenerateSeed(length);
    }

    @Override
    public String getAlgorithm() {
      return this.algorithmName;
    }

    @Override
    public synchronized void nextBytes(byte [] result) {
      this.engine.engineNextBytes(result);
    }

    @Override
    public synchronized void setSeed(byte [] seed) {
      this.engine.engineSetSeed(seed);
    }
  }

  // The names the library's callers give the methods above.

  public static BaseKeyFactory getKeyFactory(String name, ProviderContext context, List<DeviceType> devices,
      CryptoModule module) throws NoSuchAlgorithmException {
    return keyFactory(name, context, devices, module);
  }

  public static BaseKeyFactory createKeyFactory(String name, ProviderContext context, List<DeviceType> devices,
      CryptoModule module) throws NoSuchAlgorithmException {
    return keyFactory(name, context, devices, module);
  }

  public static BaseKeyFactory newKeyFactory(String name, ProviderContext context, List<DeviceType> devices,
      CryptoModule module) throws NoSuchAlgorithmException {
    return keyFactory(name, context, devices, module);
  }

  public static BaseKeyFactory keyFactoryFor(String name, ProviderContext context, List<DeviceType> devices,
      CryptoModule module) throws NoSuchAlgorithmException {
    return keyFactory(name, context, devices, module);
  }

  public static KeyFactoryBase getSecretKeyFactory(String name, ProviderContext context, List<DeviceType> devices,
      CryptoModule module) throws NoSuchAlgorithmException {
    return secretKeyFactory(name, context, devices, module);
  }

  public static KeyFactoryBase createSecretKeyFactory(String name, ProviderContext context,
      List<DeviceType> devices, CryptoModule module) throws NoSuchAlgorithmException {
    return secretKeyFactory(name, context, devices, module);
  }

  public static KeyFactoryBase newSecretKeyFactory(String name, ProviderContext context, List<DeviceType> devices,
      CryptoModule module) throws NoSuchAlgorithmException {
    return secretKeyFactory(name, context, devices, module);
  }

  public static DigestEngine newDigest(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return messageDigest(name, context, devices);
  }

  public static DigestEngine getDigest(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return messageDigest(name, context, devices);
  }

  public static DigestEngine getMessageDigest(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return messageDigest(name, context, devices);
  }

  /** The cipher's implementation, as the type the caller holds it by. */
  @SuppressWarnings("unchecked")
  public static <T extends CipherSpi> T newCipher(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return (T) cipher(name, context, devices);
  }

  public static <T extends CipherSpi> T newInstance(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return newCipher(name, context, devices);
  }

  public static <T extends CipherSpi> T getInstance(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return newCipher(name, context, devices);
  }

  public static <T extends CipherSpi> T getCipher(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return newCipher(name, context, devices);
  }

  public static <T extends CipherSpi> T getEngine(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return newCipher(name, context, devices);
  }

  public static <T extends CipherSpi> T createCipher(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return newCipher(name, context, devices);
  }

  public static BaseSignature newSignature(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return signature(name, context, devices);
  }

  /** A JCA signature of the library's own provider for the context and devices. */
  public static java.security.Signature getSignature(String name, ProviderContext context,
      List<DeviceType> devices) throws NoSuchAlgorithmException {
    return java.security.Signature.getInstance(name,
        com.rsa.jsafe.provider.ProviderFactory.getProvider(context, devices));
  }

  public static java.security.Signature createSignature(String name, ProviderContext context,
      List<DeviceType> devices) throws NoSuchAlgorithmException {
    return getSignature(name, context, devices);
  }

  public static MacEngine newMac(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return mac(name, context, devices);
  }

  public static MacEngine2 getMac(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return (MacEngine2) mac(name, context, devices);
  }

  public static MacEngine2 createMac(String name, ProviderContext context, List<DeviceType> devices)
      throws NoSuchAlgorithmException {
    return getMac(name, context, devices);
  }

  public static AbstractKeyAgreement getKeyAgreement(String name, ProviderContext context,
      List<DeviceType> devices) throws NoSuchAlgorithmException {
    return keyAgreement(name, context, devices);
  }

  public static SecureRandom newSecureRandom(ProviderContext context) {
    return defaultRandom(context);
  }

  static {
    // Built once at class load. The map is only read after that.
    factories = buildFactoryMap();
  }

}
