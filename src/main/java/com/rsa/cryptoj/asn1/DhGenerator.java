package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgParamGenerator;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.SecureRandom;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.spec.DHParameterSpec;

/**
 * Diffie-Hellman key-pair generator, for the originator's ephemeral key of a key agreement
 * recipient: domain parameters from a DHParameterSpec (the recipient's), or generated for a size.
 */
public class DhGenerator extends BaseKeyPairGenerator {

    public DhGenerator(ProviderContext context, List<DeviceType> devices) {
        super("DH", context, devices, null);
    }

    @Override
    AlgorithmParams createParams(int keySize, SecureRandom random) {
        try {
            AlgParamGenerator generator = module.newAlgParamGenerator("DH");
            AlgInputParams params = module.newAlgInputParams();
            params.set("primeLen", keySize);
            generator.initGen(params, random);
            return generator.generate();
        } catch (CryptoException e) {
            throw new InvalidParameterException("Could not generate parameters for key generation.");
        }
    }

    @Override
    AlgorithmParams createParams(AlgorithmParameterSpec spec) throws InvalidAlgorithmParameterException {
        if (!(spec instanceof DHParameterSpec)) {
            throw new InvalidAlgorithmParameterException(INVALID_PARAMS_MESSAGE);
        }
        DHParameterSpec dh = (DHParameterSpec) spec;
        return module.getKeyBuilder().newDHParams(BigIntConverter.convert(dh.getP()), BigIntConverter.convert(dh.getG()),
            null, null, null, 0);
    }

    @Override
    String getAlgorithmName() {
        return "DH";
    }

    @Override
    void checkKeySize(int keySize, boolean fips) throws InvalidParameterException {
        if (keySize < 512) {
            throw new SecurityException("Key size too small");
        }
    }

    @Override
    void checkSpec(AlgorithmParameterSpec spec, boolean fips) throws InvalidAlgorithmParameterException {
        if (!(spec instanceof DHParameterSpec) && !(spec instanceof DestroySpec)) {
            throw new InvalidAlgorithmParameterException(INVALID_PARAMS_MESSAGE);
        }
    }
}
