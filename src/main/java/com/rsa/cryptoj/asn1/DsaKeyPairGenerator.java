/*
 * Builds DSA key pairs on top of BaseKeyPairGenerator by supplying the domain parameters it needs.
 * The key-size path enforces the FIPS size rule and the 512-bit floor. It then reuses parameters
 * from ParamCache when present, or else generates fresh ones with the module's "PQG" generator.
 * The spec path converts a DSAParameterSpec into module parameters, carrying seed and counter when
 * the spec has them. The nested PKCS#11 subclass opens a device module and key-pair delegate in
 * initialize, and its generateKeyPair refuses to run before that.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgParamGenerator;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.provider.PKCS11CloseSessionParameterSpec;
import com.rsa.jsafe.provider.PKCS11KeyGenSpec;
import com.rsa.jsafe.security.spec.DSADomainParameterGenerationSpec;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.util.List;

public class DsaKeyPairGenerator extends BaseKeyPairGenerator
{

	@Override
	AlgorithmParams createParams(int keySize,SecureRandom random)
	{
		// In FIPS mode only 2048 and 3072 pass. For example, 1024 throws SecurityException here,
		// before checkKeySize is reached.
		if (provider.isFipsMode()){
			if (!isStrongKeySize(keySize)){
				throw new SecurityException("Invalid key size strength for FIPS. Must be 2048 or 3072.");
			}
		}
		checkKeySize(keySize, provider.isFipsMode());
		// Cached parameters are looked up by key builder and size. A hit skips prime generation
		// entirely.
		PQGParams lookup = ParamCache.lookup(module.getKeyBuilder(),
				keySize);
		if (lookup != null)
			return lookup;
		try
		{
			AlgParamGenerator generator = module
					.newAlgParamGenerator("PQG");
			AlgInputParams params = module.newAlgInputParams();
			// The requested key size becomes the prime length, so a 2048 request asks for a
			// 2048-bit p.
			params.set("primeLen", keySize);
			generator.initGen(params,random);
			return generator.generate();
		}
		catch (CryptoException e)
		{
			// The module's CryptoException is replaced by an unchecked InvalidParameterException
			// that does not carry the cause.
			throw new InvalidParameterException(
					"Could not generate parameters for key generation.");
		}
	}

	@Override
	AlgorithmParams createParams(AlgorithmParameterSpec spec)
			throws InvalidAlgorithmParameterException
	{
		// For a plain DSAParameterSpec these stay null, 0 and null, so the module gets p, q and g
		// with no generation data.
		String seedHash = null;
		int counter = 0;
		byte[] seed = null;
		if (!(spec instanceof DSAParameterSpec))
			throw new InvalidAlgorithmParameterException(
					"Parameters not valid for key generation algorithm.");
		DSAParameterSpec dsaParams = (DSAParameterSpec) spec;
		BigInteger p = dsaParams.getP();
		BigInteger q = dsaParams.getQ();
		BigInteger g = dsaParams.getG();
		if (p == null || q == null || g == null)
			throw new InvalidAlgorithmParameterException(
					"DSA p,q and g must be specified.");
		// Only the generation spec supplies seed and counter. Their hash name is fixed to "SHA1".
		if (spec instanceof DSADomainParameterGenerationSpec)
		{
			DSADomainParameterGenerationSpec domainParams = (DSADomainParameterGenerationSpec) spec;
			seed = domainParams.getSeedBytes();
			counter = domainParams.getCounter();
			seedHash = "SHA1";
		}
		return module.getKeyBuilder().newDSAParams(
				BigIntConverter.convert(p), BigIntConverter.convert(q),
				BigIntConverter.convert(g), seed, counter, seedHash);
	}

	@Override
	String getAlgorithmName()
	{
		return "DSA";
	}

	@Override
	void checkKeySize(int keySize, boolean fips) throws InvalidParameterException
	{

		// Only a lower bound is checked and the fips argument is not read. The FIPS-only sizes are
		// enforced in createParams instead.
		if (keySize < 512)
		{
			throw new SecurityException("Key size too small");
		}
		
	}

	@Override
	void checkSpec(AlgorithmParameterSpec spec, boolean fips) throws InvalidAlgorithmParameterException
	{
		// The module must be a ModuleWrapper or the cast throws. Any rejection of the spec comes
		// from the listener, which receives it under "domainParams" together with the algorithm
		// under "keyAlg".
		ModuleWrapper wrapper = (ModuleWrapper) module;
		OperationListener listener = wrapper.getOperationListener();
		AlgInputParams asn1Params = module.newAlgInputParams();
		asn1Params.set("domainParams", spec);
		asn1Params.set("keyAlg", getAlgorithm());
		listener.apply(asn1Params);
	}

	private boolean isStrongKeySize(int keySize) {
		return keySize == 2048 || keySize == 3072;
	}

	public static class Pkcs11DsaKeyPairGenerator extends DsaKeyPairGenerator{
		private static final String NOT_INITIALIZED_MSG = "PKCS11 is not initialized";

		public Pkcs11DsaKeyPairGenerator(ProviderContext context, List<DeviceType> deviceType){
			// No module is passed to the base, so module and delegate stay unset until initialize
			// opens a device session.
			super(context, null, null);
		}

		@Override
		public KeyPair generateKeyPair(){
			// Unlike the outer class, there is no fallback to a default size; initialize must have
			// run first.
			if (!initialized){
				throw new SecurityException(NOT_INITIALIZED_MSG);
			}
			return super.generateKeyPair();
		}

		@Override
		public void initialize(AlgorithmParameterSpec spec, java.security.SecureRandom secureRandom) throws InvalidAlgorithmParameterException{
			// A close-session spec is accepted and ignored, and generator state is left unchanged.
			if (spec instanceof PKCS11CloseSessionParameterSpec){
				return;
			}
			if (!(spec instanceof PKCS11KeyGenSpec)){
				throw new InvalidAlgorithmParameterException("Parameters not valid for key generation algorithm.");
			}
			PKCS11KeyGenSpec pkcs11KeySpec = (PKCS11KeyGenSpec) spec;
			// This replaces the module and delegate fields, so the later super.initialize and
			// createParams calls run against the device module.
			module = Pkcs11Keys.openModule(provider, pkcs11KeySpec.getSessionSpec());
			delegate = module.newKeyPairGenerator(getAlgorithm());
			AlgorithmParameterSpec inKeySpec = pkcs11KeySpec.getKeySpec();
			int keySize = pkcs11KeySpec.getKeySize();
			// There are three paths. With no key spec, one is built from keySize and the
			// attributes. With a key spec plus attributes, a new one is built from that key spec
			// and the attributes. With a key spec and no attributes, initialization uses it as is.
			if (inKeySpec == null){
				inKeySpec = Pkcs11Keys.newKeyGenParamSpec(keySize, pkcs11KeySpec.getPrivateKeyAttributes(), pkcs11KeySpec.getPublicKeyAttributes());
			}else if (pkcs11KeySpec.getPrivateKeyAttributes() != null || pkcs11KeySpec.getPublicKeyAttributes() != null){
				inKeySpec = Pkcs11Keys.newKeyGenParamSpec(inKeySpec, pkcs11KeySpec.getPrivateKeyAttributes(), pkcs11KeySpec.getPublicKeyAttributes());
			}else{
				super.initialize(inKeySpec, secureRandom);
				return;
			}
			super.initialize(inKeySpec, secureRandom);
		}
	}

	public DsaKeyPairGenerator(ProviderContext context,List<DeviceType> deviceType, CryptoModule module){
		super("DSA",context,deviceType, module);
	}

	/**
	 * An uninitialized generator is set up for 2048 bits with a null random, which goes through
	 * createParams(2048, ...).
	 */
	public KeyPair generateKeyPair()
	{
		if (!initialized)
		{
			initialize(2048,null);
		}
		return super.generateKeyPair();
	}

}
