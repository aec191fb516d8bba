/*
 * Turns DH generation requests into inputs for the "X942DH" core generator and converts the
 * generated DHParams back into a JCE spec through toSpec.
 * AlgorithmParameterGeneratorBase.engineInit calls createParamsFromSpec and then validateParams.
 * validateParams rebuilds the same inputs from the spec and reads back their prime and subprime
 * lengths, so each init builds the inputs twice.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.DHParams;
import com.rsa.jsafe.provider.DHFIPS186GenParameterSpec;
import com.rsa.jsafe.provider.DSAGenParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.spec.DHGenParameterSpec;

/**
 * Overrides selected methods in AlgorithmParameterGeneratorBase with 
 * specific DH-related logic.
 */
public class DhParameterGenerator extends 
    AbstractDsaParamGenerator
{ 
    /**
     * Creates the generator input parameters from the given spec, or the
     * defaults if the spec is null.
     */
    @Override
    AlgInputParams createParamsFromSpec(AlgorithmParameterSpec spec,
        com.rsa.crypto.SecureRandom theSR) 
        throws InvalidAlgorithmParameterException
    {        
        // A null spec yields the generator defaults rather than an error.
        if (spec == null) {
        	return defaultParams();
        } else {
        	int primeLen;
        	int subPrimeLen;
        	String digestAlg;
        	// Three spec types are accepted, and each is mapped to a prime length, a subprime
        	// (exponent) length and an optional digest name; any other type fails below.
        	if (spec instanceof DHFIPS186GenParameterSpec) {
        		DHFIPS186GenParameterSpec dh186Spec = (DHFIPS186GenParameterSpec)spec;
        		primeLen = dh186Spec.getPrimeSize();
        		subPrimeLen = dh186Spec.getExponentSize();
        		digestAlg = dh186Spec.getDigest();
        	} else if (spec instanceof DHGenParameterSpec) {
        		DHGenParameterSpec dhSpec = (DHGenParameterSpec) spec;
        		primeLen = dhSpec.getPrimeSize();
        		subPrimeLen = dhSpec.getExponentSize();
        		// DHGenParameterSpec carries no digest, so null is passed on to buildParams.
        		digestAlg = null;
        	} else if (spec instanceof DSAGenParameterSpec) {
        		DSAGenParameterSpec dsaParams = (DSAGenParameterSpec)spec;
        		primeLen = dsaParams.getPrimePLen();
        		subPrimeLen = dsaParams.getPrimeQLen();
        		digestAlg = dsaParams.getDigestName();
        	} else {
        		throw new InvalidAlgorithmParameterException("Invalid spec for DH param gen.");
        	} 
        	
        	return buildParams(primeLen, subPrimeLen, digestAlg);
        }
    }

    @Override
     void validateParams(AlgorithmParameterSpec spec, java.security.SecureRandom random)
        throws InvalidAlgorithmParameterException {
        // doing typical validation of key sizes
         AlgInputParams params = createParamsFromSpec(spec, null);

         // The lengths are read back by key from the built inputs, so the check applies to
         // whatever buildParams produced for any accepted spec type; a null spec checks the
         // defaults.
         int dsa1024PrimeLen = (Integer)params.get("primeLen");
         int dsa1024SubprimeLen = (Integer)params.get("subprimeLen");

         // Minimum lengths are only enforced in strict mode
         if (provider.isStrictMode()) {
        	 // These checks run only in strict mode. For example, a DHGenParameterSpec of 1024 and
        	 // 160 fails at this prime check, while 2048 and 224 passes both checks.
        	 if (dsa1024PrimeLen < 2048) {
                 throw new InvalidAlgorithmParameterException
                     ("Accepted " + algorithmName +" prime length is 2048 or higher");
        	 }

        	 if (dsa1024SubprimeLen < 224) {
                 throw new InvalidAlgorithmParameterException
                     ("Accepted " + algorithmName +" sub-prime length is 224 or higher");
        	 }
         }
    }

	public DhParameterGenerator(ProviderContext provider,
			List<DeviceType> providerList) {
		super("X942DH", provider, providerList);
    }
    
    @Override
    protected AlgorithmParameterSpec toSpec(AlgorithmParams cryptoParams) 
        throws InvalidAlgorithmParameterException
    {
        // Any core result other than DHParams is rejected.
        if (cryptoParams instanceof DHParams)
        {
            DHParams dhParams = (DHParams)cryptoParams;
            return DsaSpecConverter.toDhSpec(dhParams);
        }
        else
        {
            throw new InvalidAlgorithmParameterException("Invalid parameters.");
        }
    }
}
