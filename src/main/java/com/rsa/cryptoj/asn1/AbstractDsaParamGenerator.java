package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.crypto.SecureRandom;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

/**
 * Performs parameter generation for DSA.
 */
public abstract class AbstractDsaParamGenerator extends AlgorithmParameterGeneratorBase {

	/**
	 * Inclusive bounds used by checkPrimeSize outside FIPS mode.
	 */
	private static final String PRIME_RANGE_ERROR = "Expected 512 <= PrimePLen <= 4096";

	/**
	 * Create param generator with the specified algorithm name.
	 * @param algorithmName
	 * @param provider
	 * @param allowedDeviceTypes
	 */
	public AbstractDsaParamGenerator(String algorithmName, ProviderContext provider, List<DeviceType> allowedDeviceTypes) {
		// The first argument is fixed to "DSA". The subclass name becomes algorithmName, which
		// error messages use.
		super("DSA", algorithmName, provider, allowedDeviceTypes);
	}

	/**
	 * Creates the default DSA parameters {pLen: 1024, qLen: 160}.
	 */
	AlgInputParams defaultParams() {
		// These defaults are not checked against FIPS rules here.
		AlgInputParams params = cryptoModule.newAlgInputParams();

		params.set("primeLen", 1024);
		params.set("subprimeLen", 160);

		return params;
	}

	@Override
	abstract AlgInputParams createParamsFromSpec(AlgorithmParameterSpec paramGenSpec, SecureRandom random)
			throws InvalidAlgorithmParameterException;

	@Override
	protected abstract AlgorithmParameterSpec toSpec(AlgorithmParams params) throws InvalidAlgorithmParameterException;

	/**
	 * Create the correct default parameter for DSA generation, based on the required prime length.
	 * 
	 * @param primeLen Required prime size.
	 * @param random Random number generator.
	 * @return Default algorithm parameters for specified prime size.
	 */
	@Override
	AlgInputParams createDefaultParams(int primeLen, SecureRandom random) {
		// -1 means no size was requested, so 2048 is used.
		if (primeLen == -1)
			primeLen = 2048;

		// The range check runs first and throws SecurityException, not
		// InvalidAlgorithmParameterException.
		checkPrimeSize(primeLen);

		if (provider.isFipsMode()) {
			// Unlike buildParams, 1024 is not accepted here in FIPS mode.
			if (primeLen != 2048 && primeLen != 3072)
				throw new SecurityException("Invalid DSA FIPS 186 prime size.");
		}

		AlgInputParams params = cryptoModule.newAlgInputParams();

		params.set("primeLen", primeLen);
		// For example, 1024 gives 160, 2048 gives 224 and 3072 gives 256.
		params.set("subprimeLen", defaultSubprimeLen(primeLen));

		return params;
	}

	/**
	 * Returns the default sub-prime length (in bits) for the specified prime size.
	 * @param primeLen Length of prime in bits.
	 * @return Default size for the sub-prime.
	 */
	private static int defaultSubprimeLen(int primeLen) {
		// Up to 1024 gives 160, 1025..2048 gives 224, and anything larger gives 256.
		return primeLen <= 1024 ? 160 : primeLen <= 2048 ? 224 : 256;
	}

	private void checkPrimeSize(int primeLen) {
		if (primeLen < 512 || primeLen > 4096)
			throw new SecurityException(PRIME_RANGE_ERROR);
	}

	/**
	 * Create DSA parameters with the specified prime and subprime sizes in bits.
	 * @param primePLen Length of prime P in bits.
	 * @param primeQLen Length of prime Q in bits.
	 * @param digestAlg Digest algorithm to use, or null for none.
	 * @return Parameters to use for DSA with the specified parameters.
	 * @throws InvalidAlgorithmParameterException if the size combination or the digest is invalid.
	 */
	AlgInputParams buildParams(int primePLen, int primeQLen, String digestAlg)
			throws InvalidAlgorithmParameterException {
		// FIPS mode checks the exact size pair and the digest. Otherwise only the P range is
		// checked, so Q and the digest/Q pairing are unchecked.
		if (provider.isFipsMode()) {
			if (!isFips186SizePair(primePLen, primeQLen)) {
				throw new InvalidAlgorithmParameterException(
						"Invalid sizes for FIPS 186 parameter gen: (pLen,qlen) "
								+ "must be one of (1024,160), (2048,224),"
								+ "(2048,256) or (3072, 256).");
			}

			if (!isDigestValid(primeQLen, digestAlg)) {
				throw new InvalidAlgorithmParameterException("Invalid digest for qLen. Digest must be one of: "
						+ "SHA1, SHA224, SHA256, SHA384 and SHA512 and " + "output len must be >= qLen.");
			}
		} else {
			try {
				checkPrimeSize(primePLen);
			} catch (SecurityException e) {
				// Rethrown as the checked exception this method declares.
				throw new InvalidAlgorithmParameterException(e.getMessage());
			}
		}

		AlgInputParams params = cryptoModule.newAlgInputParams();

		params.set("primeLen", primePLen);
		params.set("subprimeLen", primeQLen);

		// A null digest leaves the "digest" key unset.
		if (null != digestAlg) {
			try {
				//Force the creation of a message digest instance to ensure the requested digest algorithm is supported.
				cryptoModule.newMessageDigest(digestAlg);
				params.set("digest", digestAlg);
			} catch (NoSuchAlgorithmException e) {
				throw new InvalidAlgorithmParameterException("Unsupported digest algorithm " + digestAlg);
			}
		}
		return params;
	}

	/**
	 * Exactly four pairs are accepted. Any other combination, including (3072,224), is refused.
	 */
	static boolean isFips186SizePair(int pLen, int qLen) {
		if (pLen == 1024 && qLen == 160) {
			return true;
		}

		if (pLen == 2048 && (qLen == 224 || qLen == 256)) {
			return true;
		}

		if (pLen == 3072 && qLen == 256) {
			return true;
		}

		return false;
	}

	/**
	 * Null is accepted. Names are matched exactly, so "SHA-256" is refused. SHA1 fits only q=160,
	 * SHA224 fits q<=224, and the SHA-2 digests from 256 up fit q<=256.
	 */
	boolean isDigestValid(int subprimeLen, String digestName) {
		if (digestName == null) {
			return true;
		}

		if ("SHA1".equals(digestName)) {
			return subprimeLen == 160;
		}

		if ("SHA224".equals(digestName)) {
			return subprimeLen <= 224;
		}

		if ("SHA256".equals(digestName) || "SHA384".equals(digestName) || "SHA512".equals(digestName)) {
			return subprimeLen <= 256;
		}

		return false;
	}
}
