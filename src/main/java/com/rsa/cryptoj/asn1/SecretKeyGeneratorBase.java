/*
 * Implements the JCE KeyGeneratorSpi for symmetric and MAC keys over a crypto module's
 * KeyGenerator. The constructor binds one generator, taken from a given module or from the first
 * listed device that supports the algorithm. The engineInit methods validate the size through
 * validateKeySize, which subclasses override, and create the random source. engineGenerateKey then
 * generates a key of the validated size and wraps it according to the module type. A DestroySpec
 * resets state and wipes the generator. Nested subclasses fix each algorithm's default size and
 * size rules, and Poly1305 and SSS require their own parameter specs before generating.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KeyGenerator;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.SharedSecretKey;
import com.rsa.jsafe.provider.Poly1305ParameterSpec;
import com.rsa.jsafe.provider.SSSKeySpec;
import com.rsa.jsafe.provider.SSSParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.RC2ParameterSpec;

public abstract class SecretKeyGeneratorBase extends KeyGeneratorSpi
{
	private static final String ILLEGAL_KEY_SIZE_MSG = "Illegal key size.";
	private static final String ALGORITHM_PARAMS_REQUIRED_MSG = "Algorithm parameters are required.";
	private final ProviderContext provider;
	/**
	 * Holds the size returned by validateKeySize, which can differ from the requested size.
	 */
	private int keySize;
	CryptoModule module;
	/**
	 * A null value means not initialized; engineGenerateKey uses this to trigger a default
	 * initialization.
	 */
	private SecureRandom random;
	final int defaultKeySize;
	/**
	 * Bound once in the constructor and reused for every key this instance generates.
	 */
	final KeyGenerator keyGenerator;

	/**
	 * By default only the default size is accepted. For example, a CMAC generator with default 128
	 * rejects 256.
	 */
	int validateKeySize(int keySize)
	{
		// default implementation
		if (defaultKeySize != keySize)
		{
			throw new InvalidParameterException(ILLEGAL_KEY_SIZE_MSG
					+ " expected " + defaultKeySize + " actual " + keySize);
		}
		return defaultKeySize;
	}

	@Override
	public void engineInit(int keySize, java.security.SecureRandom random)
			throws InvalidParameterException
	{
		// default implementation
		initWithSize(keySize, random);
	}

	private KeyGenerator createGenerator(String algorithmName,ProviderContext context, List<DeviceType> deviceType, CryptoModule module){
		if (module != null){
			// With an explicit module, a failure from newKeyGenerator propagates to the caller.
			this.module = module;
			KeyGenerator keyGenerator = module.newKeyGenerator(algorithmName);
			return keyGenerator;
		}else{
			// device independent means we pick the device
			for (DeviceType deviceName : deviceType)
			{
				try
				{
					CryptoModule testModule = ModuleRegistry.getModule(context,deviceName);
					KeyGenerator keyGenerator = testModule.newKeyGenerator(algorithmName);
					this.module = testModule;
					return keyGenerator;
				}
				catch (NoSuchAlgorithmException e)
				{
					// ignore
				} catch (CryptoModuleException e)
				{
					// ignore
				}
			}
			throw new SecurityException("Algorithm not supported" + algorithmName);
		}
	}

	@Override
	public void engineInit(java.security.SecureRandom random)
	{
		initWithSize(defaultKeySize, random);
	}

	SecretKey wrapKey(com.rsa.crypto.SecretKey secretkey){
		// A PKCS#11 module gives a Pkcs11SecretKey that keeps the algorithm name; any other module
		// gives a SecretKeyAdapter.
		if (Pkcs11Keys.isPkcs11Module(module)){
			Pkcs11SecretKey pkcs11Key = new Pkcs11SecretKey(secretkey,secretkey.getAlg());
			return pkcs11Key;
		}else{
			return new SecretKeyAdapter(secretkey);
		}
	}

	@Override
	public void engineInit(AlgorithmParameterSpec spec,
			java.security.SecureRandom random)
			throws InvalidAlgorithmParameterException
	{
		// default implementation
		// used for destroy spec
		if (spec instanceof DestroySpec)
		{
			resetState();
			return;
		}
		throw new InvalidAlgorithmParameterException(
				"Initialization with AlgorithmParameterSpec is inappropriate for this key generator.");
	}
	void resetState(){
		// Clearing random forces the next engineGenerateKey to reinitialize with the default size.
		// keySize itself is kept.
		random = null;
		SensitiveKeyData.wiper.wipe(keyGenerator);
	}

	void initWithSize(int keySize, java.security.SecureRandom random)
	{
		// Validation runs before anything is assigned, so a rejected size leaves the previous
		// state intact.
		this.keySize = validateKeySize(keySize);
		this.random = RandomSources.create(random,provider);
	}

	protected SecretKeyGeneratorBase(String algorithm, int initialKeySize,
			ProviderContext provider, List<DeviceType> deviceType, CryptoModule module)
	{
		this.provider = provider;
		this.defaultKeySize = initialKeySize;
		keyGenerator = createGenerator(algorithm, provider, deviceType, module);
	}

	public SecretKey engineGenerateKey()
	{
		// Generating without initialization falls back to engineInit(SecureRandom), which uses the
		// default size.
		if (random == null)
		{
			// should this cause an exception instead?
			engineInit(null);
		}
		// The random source is seeded before every generation, not only at initialization.
		SeedUtil.seedRandom(random);
		SecretKey key = wrapKey(keyGenerator.generate(keySize, random));
		return key;
	}

	public static class AesKeyGenerator extends SecretKeyGeneratorBase
	{
		public AesKeyGenerator(ProviderContext context,List<DeviceType> deviceType, CryptoModule module)
		{
			super("AES", 128, context,deviceType, module);
		}

		@Override
		int validateKeySize(int keySize)
		{
			// The accepted sizes are returned unchanged, so 192 generates a 192-bit key.
			if (keySize != 128 && keySize != 192 && keySize != 256 && keySize != 512){
				throw new InvalidParameterException(ILLEGAL_KEY_SIZE_MSG
						+ " expected 128,192,256 or 512; actual " + keySize);
			}
			return keySize;
		}
	}

	public static class DesedeKeyGenerator extends SecretKeyGeneratorBase{
		public DesedeKeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("DESede", 192, context,deviceType, null);
		}

		@Override
		int validateKeySize(int keySize)
		{
			// Sizes with and without parity bits map to one stored length: 56 or 64 gives 64, 112
			// or 128 gives 128, and 168 or 192 gives the default 192.
			if (keySize == 56 || keySize == 64)
				return 64;
			if (keySize == 112 || keySize == 128)
				return 128;
			if (keySize != 168 && keySize != 192){
				throw new InvalidParameterException(ILLEGAL_KEY_SIZE_MSG
						+ " actual " + keySize);
			}
			return defaultKeySize;
		}
	}

	public static class DesKeyGenerator extends SecretKeyGeneratorBase
	{
		public DesKeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("DES", 64, context,deviceType,null);
		}

		@Override
		int validateKeySize(int keySize)
		{
			// Both 56 and 64 give a 64-bit key.
			if (keySize != 56 && keySize != 64)
				throw new InvalidParameterException(ILLEGAL_KEY_SIZE_MSG
						+ " actual " + keySize);
			return defaultKeySize;
		}
	}

	public static class ChaCha20KeyGenerator extends SecretKeyGeneratorBase
	{
		public ChaCha20KeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("ChaCha20", 256, context,deviceType,null);
		}

		@Override
		int validateKeySize(int keySize)
		{
			if (keySize != 256)
				throw new InvalidParameterException(ILLEGAL_KEY_SIZE_MSG
						+ " actual " + keySize);
			return defaultKeySize;
		}
	}

	public static class DesxKeyGenerator extends SecretKeyGeneratorBase
	{
		public DesxKeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("DESX", 192, context,deviceType,null);
		}

		@Override
		int validateKeySize(int keySize)
		{
			// Both 120 and 192 give the default 192.
			if (keySize != 192 && keySize != 120)
				throw new InvalidParameterException(ILLEGAL_KEY_SIZE_MSG
						+ " actual " + keySize);
			return defaultKeySize;
		}
	}

	public static class HmacMd5KeyGenerator extends SecretKeyGeneratorBase
	{
		/**
		 * The HMAC subclasses differ only in default size. The base validateKeySize makes that
		 * default the only accepted size, so this one takes 128 only.
		 */
		public HmacMd5KeyGenerator(ProviderContext context,List<DeviceType> deviceType, CryptoModule module)
		{
			super("HMAC", 128, context,deviceType,module);
		}
	}

	public static class HmacSha1KeyGenerator extends SecretKeyGeneratorBase
	{
		public HmacSha1KeyGenerator(ProviderContext context,List<DeviceType> deviceType, CryptoModule module)
		{
			super("HMAC", 160, context,deviceType,module);
		}
	}

	public static class HmacSha224AltKeyGenerator extends SecretKeyGeneratorBase
	{
		public HmacSha224AltKeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("HMAC", 224, context,deviceType,null);
		}


	}

	public static class HmacSha256AltKeyGenerator extends SecretKeyGeneratorBase
	{
		public HmacSha256AltKeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("HMAC", 256, context,deviceType,null);
		}
	}

	public static class HmacSha384AltKeyGenerator extends SecretKeyGeneratorBase
	{
		public HmacSha384AltKeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("HMAC", 384, context,deviceType,null);
		}
	}

	public static class HmacSha512AltKeyGenerator extends SecretKeyGeneratorBase
	{
		public HmacSha512AltKeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("HMAC", 512, context,deviceType,null);
		}
	}

	public static class HmacSha224KeyGenerator extends SecretKeyGeneratorBase
	{
		public HmacSha224KeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("HMAC", 224, context,deviceType,null);
		}

	}

	public static class HmacSha256KeyGenerator extends SecretKeyGeneratorBase
	{
		public HmacSha256KeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("HMAC", 256, context,deviceType,null);
		}
	}

	public static class HmacSha384KeyGenerator extends SecretKeyGeneratorBase
	{
		public HmacSha384KeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("HMAC", 384, context,deviceType,null);
		}
	}

	public static class HmacSha512KeyGenerator extends SecretKeyGeneratorBase
	{
		public HmacSha512KeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("HMAC", 512, context,deviceType,null);
		}
	}

	public static class CmacKeyGenerator extends SecretKeyGeneratorBase
	{
		public CmacKeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("CMAC", 128, context,deviceType,null);
		}
	}

	public static class Poly1305KeyGenerator extends SecretKeyGeneratorBase
	{
		private static final String INIT_REQUIRED_MSG = "Initialization with Poly1305ParameterSpec is required to specify the nonce and key.";
		/**
		 * Tracks Poly1305 initialization separately from the base random field, so
		 * engineGenerateKey cannot fall back to a default initialization.
		 */
		private boolean initialized = false;

		@Override
		public void engineInit(int keySize, java.security.SecureRandom random)
				throws InvalidParameterException
		{
			// Size-only initialization is refused because a nonce and key must come from a
			// Poly1305ParameterSpec.
			throw new InvalidParameterException(INIT_REQUIRED_MSG);
		}

		@Override
		public void engineInit(java.security.SecureRandom random)
		{
			throw new InvalidParameterException(INIT_REQUIRED_MSG);
		}

		@Override
		public void engineInit(AlgorithmParameterSpec spec,
				java.security.SecureRandom random)
				throws InvalidAlgorithmParameterException
		{
			if (spec instanceof Poly1305ParameterSpec)
			{
				Poly1305ParameterSpec specIn = (Poly1305ParameterSpec) spec;
				// The nonce and key go to the module generator, and a module rejection is rethrown
				// as the JCA exception type with only its message.
				AlgInputParams params = module.newAlgInputParams();
				params.set("nonce", specIn.getNonce());
				params.set("secret", specIn.getKey());
				try
				{
					keyGenerator.initialize(params);
				}
				catch (com.rsa.crypto.InvalidAlgorithmParameterException e)
				{
					throw new InvalidAlgorithmParameterException(e.getMessage());
				}
				// This runs only after the module accepted the parameters, so a failure leaves
				// initialized false.
				super.initWithSize(defaultKeySize, random);
				initialized = true;
				return;
			}
			if (spec instanceof DestroySpec)
			{
				// The flag is cleared before the base wipes the generator, so generation fails
				// until a new Poly1305ParameterSpec arrives.
				initialized = false;
				super.engineInit(spec, random);
				return;
			}
			throw new InvalidAlgorithmParameterException(
					"Poly1305 initialization with "
							+ spec.getClass().getName() + " is not supported");
		}

		public Poly1305KeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("Poly1305", 256, context,deviceType,null);
		}

		@Override
		public SecretKey engineGenerateKey()
		{
			if (!initialized)
				throw new SecurityException(
						"Poly1305 key generator has not been initialized.");
			try
			{
				// Module exceptions raised during generation are rethrown as SecurityException
				// carrying only the message.
				return super.engineGenerateKey();
			}
			catch (com.rsa.crypto.InvalidAlgorithmParameterException e)
			{
				throw new SecurityException(e.getMessage());
			}
			catch (CryptoException e)
			{
				throw new SecurityException(e.getMessage());
			}
		}
	}

	public static class SssKeyGenerator extends SecretKeyGeneratorBase
	{
		/**
		 * These fields keep the init parameters because wrapKey needs the threshold, x values and
		 * digest to build the SSSKeySpec.
		 */
		private byte[] secret;
		private byte[][] xData;
		private int keyThreshold;
		private String digest;
		private boolean initialized = false;

		@Override
		int validateKeySize(int keySize)
		{
			// Accepts 128 to 4096 inclusive and keeps the size as given.
			if (keySize < 128 || keySize > 4096)
			{
				throw new InvalidParameterException(ILLEGAL_KEY_SIZE_MSG
						+ " actual " + keySize);
			}
			return keySize;
		}

		@Override
		public void engineInit(int keySize, java.security.SecureRandom random)
				throws InvalidParameterException
		{
			throw new UnsupportedOperationException(
					ALGORITHM_PARAMS_REQUIRED_MSG);
		}

		SecretKey wrapKey(com.rsa.crypto.SecretKey secretkey){
			// Reads the module key's shared parameters under "modulus", "yData" and "digestData".
			// It builds the SSSKeySpec from them, and only then clears the module key and wipes
			// the y data and modulus arrays.
			SharedSecretKey sharedKeyout = (SharedSecretKey) secretkey;
			AlgInputParams sharedParams = (AlgInputParams) sharedKeyout
					.getSharedParams();
			byte[] value = (byte[]) sharedParams.get("modulus");
			byte[][] yData = (byte[][]) sharedParams.get("yData");
			byte[] digestData = (byte[]) sharedParams.get("digestData");
			SSSKeySpec sssKeySpec = new SSSKeySpec(keyThreshold, value, xData, yData, digest, digestData);
			SssSecretKey ssskey = new SssSecretKey(sssKeySpec);
			sharedKeyout.clearSensitiveData();
			SensitiveKeyData.wiper.wipe(yData );
			SensitiveKeyData.wiper.wipe(value );
			return ssskey;
		}
		@Override
		public void engineInit(java.security.SecureRandom random)
		{
			throw new UnsupportedOperationException(
					ALGORITHM_PARAMS_REQUIRED_MSG);
		}

		@Override
		void resetState(){
			// Resets the base state first, then wipes the secret and x data before dropping the
			// references.
			super.resetState();
			initialized = false;
			keyThreshold = 0;
			SensitiveKeyData.wiper.wipe(secret );
			secret = null;
			SensitiveKeyData.wiper.wipe(xData);
			xData = null;
			digest = null;
		}
		@Override
		public void engineInit(AlgorithmParameterSpec spec,
				java.security.SecureRandom random)
				throws InvalidAlgorithmParameterException
		{
			if (spec instanceof SSSParameterSpec)
			{
				SSSParameterSpec specIn = (SSSParameterSpec) spec;
				// The size is validated before any SSS field is set, so an out-of-range size
				// throws with no change. If the module rejects the parameters, the fields stay set
				// but initialized remains false.
				super.initWithSize(specIn.getKeySize(), random);
				AlgInputParams params = module.newAlgInputParams();
				keyThreshold = specIn.getKeyThreshold();
				params.set("keyThreshold", keyThreshold);
				secret = specIn.getSecret();
				params.set("secret", secret);
				xData = specIn.getXData();
				params.set("xData", xData);
				digest = specIn.getDigest();
				params.set("digest", digest);

				try
				{
					keyGenerator.initialize(params);
				}
				catch (com.rsa.crypto.InvalidAlgorithmParameterException e)
				{
					throw new InvalidAlgorithmParameterException(e.getMessage());
				}
				initialized = true;
				return;
			}
			// Other specs go to the base. A DestroySpec reaches the overridden resetState, so the
			// SSS fields are wiped too.
			super.engineInit(spec, random);

		}

		public SssKeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			// The default of 0 lies outside 128–4096, and both size-only init paths throw, so an
			// SSSParameterSpec is the only way to initialize.
			super("SSS", 0, context,deviceType,null);
		}

		@Override
		public SecretKey engineGenerateKey()
		{
			if (!initialized){
				throw new SecurityException(
						"SSS key generator has not been initialized.");
			}
			try
			{
				return super.engineGenerateKey();
			}
			catch (com.rsa.crypto.InvalidAlgorithmParameterException e)
			{
				throw new SecurityException(e.getMessage());
			}
			catch (CryptoException e)
			{
				throw new SecurityException(e.getMessage());
			}
		}
	}

	public static class Rc2KeyGenerator extends SecretKeyGeneratorBase
	{
		public Rc2KeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("RC2", 128, context,deviceType,null);
		}

		@Override
		int validateKeySize(int keySize)
		{
			// Accepts 1 to 1024 and keeps the size as given.
			if (keySize < 1 || keySize > 1024)
			{
				throw new InvalidParameterException(ILLEGAL_KEY_SIZE_MSG
						+ " actual " + keySize);
			}
			return keySize;
		}
	@Override
	public void engineInit(AlgorithmParameterSpec spec,
			java.security.SecureRandom random)
			throws InvalidAlgorithmParameterException
	{
		if (spec instanceof RC2ParameterSpec)
		{
			RC2ParameterSpec rcspec = (RC2ParameterSpec) spec;
			// The effective key bits become the key size and are validated by validateKeySize. For
			// example, 64 effective bits produce a 64-bit key.
			engineInit(rcspec.getEffectiveKeyBits(), random);
			return;
		}
		throw new InvalidAlgorithmParameterException("RC2 initialization with "
				+ spec.getClass().getName() + " is not supported");
	}
	}

	public static class Rc4KeyGenerator extends SecretKeyGeneratorBase
	{
		public Rc4KeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("RC4", 128, context,deviceType,null);
		}

		@Override
		int validateKeySize(int keySize)
		{
			// Accepts 1 to 2048 and keeps the size as given.
			if (keySize < 1 || keySize > 2048)
			{
				throw new InvalidParameterException(ILLEGAL_KEY_SIZE_MSG
						+ " actual " + keySize);
			}
			return keySize;
		}
	}

	public static class Rc5KeyGenerator extends SecretKeyGeneratorBase
	{
		public Rc5KeyGenerator(ProviderContext context,List<DeviceType> deviceType)
		{
			super("RC5", 128, context,deviceType,null);
		}

		@Override
		int validateKeySize(int keySize)
		{
			// Accepts 0 to 2040, so a zero size passes here unlike RC2 and RC4.
			if (keySize < 0 || keySize > 2040)
			{
				throw new InvalidParameterException(ILLEGAL_KEY_SIZE_MSG
						+ " actual " + keySize);
			}
			return keySize;
		}
	}
}
