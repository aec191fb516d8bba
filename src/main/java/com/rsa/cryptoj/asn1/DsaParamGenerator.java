/*
 * Turns a DSA parameter-generation spec into generation inputs and converts generated parameters
 * back into a spec. A null spec yields the 1024/160 defaults, a DSAGenParameterSpec is passed
 * through buildParams with its P and Q lengths and digest name, and any other spec is rejected.
 * validateParams reruns that mapping and adds a FIPS-mode floor on both lengths.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.DSAParams;
import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.provider.DSAGenParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

public class DsaParamGenerator extends AbstractDsaParamGenerator {
	public DsaParamGenerator(ProviderContext provider, List<DeviceType> allowedDeviceTypes) {
		super("DSA", provider, allowedDeviceTypes);
	}

	/* (non-Javadoc)
	 * @see com.rsa.cryptoj.asn1.AbstractDsaParamGenerator#createParamsFromSpec(java.security.spec.AlgorithmParameterSpec, com.rsa.crypto.SecureRandom)
	 */
	@Override
	AlgInputParams createParamsFromSpec(AlgorithmParameterSpec paramSpec, SecureRandom random)
			throws InvalidAlgorithmParameterException {
		
		// No spec means the fixed defaults of a 1024-bit prime and a 160-bit sub-prime, not the
		// size-based defaults that createDefaultParams picks.
		if (paramSpec == null) {
			return defaultParams();
		}

		if (paramSpec instanceof DSAGenParameterSpec) {
			DSAGenParameterSpec dsaParamSpec = (DSAGenParameterSpec) paramSpec;
			return buildParams(dsaParamSpec.getPrimePLen(), dsaParamSpec.getPrimeQLen(), dsaParamSpec.getDigestName());
		}

		throw new InvalidAlgorithmParameterException("Invalid spec for DSA param gen.");
	}

	/* (non-Javadoc)
	 * @see com.rsa.cryptoj.asn1.AlgorithmParameterGeneratorBase#toSpec(com.rsa.crypto.AlgorithmParams)
	 */
	@Override
	protected AlgorithmParameterSpec toSpec(AlgorithmParams params) throws InvalidAlgorithmParameterException {
		if (params instanceof DSAParams) {
			return DsaSpecConverter.toSpec((DSAParams) params);
		}

		throw new InvalidAlgorithmParameterException("Invalid parameters.");
	}

	/* (non-Javadoc)
	 * @see com.rsa.cryptoj.asn1.AlgorithmParameterGeneratorBase#initialize(java.security.spec.AlgorithmParameterSpec, java.security.SecureRandom)
	 */
	@Override
	void validateParams(AlgorithmParameterSpec paramGenSpec, java.security.SecureRandom random)
			throws InvalidAlgorithmParameterException {
		
		int primeLen;
		int subprimeLen;

		// This createParamsFromSpec never reads its random argument, so null is enough to obtain
		// the sizes.
		AlgInputParams params = createParamsFromSpec(paramGenSpec, null);

		primeLen = (Integer) params.get("primeLen");
		subprimeLen = (Integer) params.get("subprimeLen");

		// Example: in FIPS mode a null spec gives primeLen 1024, which fails here even though
		// buildParams accepts the (1024,160) pair; a (2048,224) spec passes both checks.
		if (provider.isFipsMode()) {
			if (primeLen < 2048) {
				throw new InvalidAlgorithmParameterException("Accepted " + algorithmName + " prime length is " + 2048
						+ " or higher");
			}
			if (subprimeLen < 224) {
				throw new InvalidAlgorithmParameterException("Accepted " + algorithmName + " sub-prime length is "
						+ 224 + " or higher");
			}
		}
	}
}
