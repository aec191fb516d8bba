package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.Cipher;
import com.rsa.crypto.DHParams;
import com.rsa.crypto.DSAParams;
import com.rsa.crypto.SecureRandom;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.util.List;

import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Converts between the JCA's parameter specs and the engine's parameters: DSA and DH domain
 * parameters, and the salt, iteration count and IV of the password-based ciphers.
 */
final class DsaSpecConverter {
    /** The salt and iteration count a password-based encryption makes when none are given. */
    private static final int DEFAULT_SALT_LENGTH = 16;
    private static final int DEFAULT_ITERATION_COUNT = 10000;

    private DsaSpecConverter() {
    }

    static DSAParameterSpec toSpec(DSAParams params) {
        return new DSAParameterSpec(new BigInteger(1, params.getP().toOctetString()),
            new BigInteger(1, params.getQ().toOctetString()), new BigInteger(1, params.getG().toOctetString()));
    }

    static DHParameterSpec toDhSpec(DHParams params) {
        return new DHParameterSpec(new BigInteger(1, params.getP().toOctetString()),
            new BigInteger(1, params.getG().toOctetString()), params.getMaxExponentLen());
    }

    /**
     * The engine's input values of a password-based cipher from a PBEParameterSpec (with its IV,
     * if any). Encryption without a spec makes a random salt and the default count; decryption
     * needs one.
     */
    static AlgInputParams toInputParams(int opMode, AlgorithmParameterSpec spec, ProviderContext provider,
            List<DeviceType> providers, SecureRandom random) throws InvalidAlgorithmParameterException {
        AlgInputParams params = DigestFactory.newAlgInputParams(provider, providers);
        if (spec == null) {
            if (opMode != 1 && opMode != 3) {
                throw new InvalidAlgorithmParameterException("PBE parameters required.");
            }
            byte[] salt = new byte[DEFAULT_SALT_LENGTH];
            random.nextBytes(salt);
            params.set("salt", salt);
            params.set("iterCount", DEFAULT_ITERATION_COUNT);
            return params;
        }
        if (!(spec instanceof PBEParameterSpec)) {
            throw new InvalidAlgorithmParameterException("PBEParameterSpec expected.");
        }
        PBEParameterSpec pbe = (PBEParameterSpec) spec;
        if (pbe.getSalt() == null || pbe.getIterationCount() <= 0) {
            throw new InvalidAlgorithmParameterException("Invalid PBE parameters.");
        }
        params.set("salt", pbe.getSalt());
        params.set("iterCount", pbe.getIterationCount());
        if (pbe.getParameterSpec() instanceof IvParameterSpec) {
            params.set("iv", ((IvParameterSpec) pbe.getParameterSpec()).getIV());
        }
        return params;
    }

    /** The PBE parameters the cipher uses (salt, count and IV); null before it is initialized. */
    static AlgorithmParameters toAlgorithmParameters(ProviderContext provider, Cipher cipher,
            List<DeviceType> providers) {
        if (cipher == null) {
            return null;
        }
        AlgorithmParams used = cipher.getAlgorithmParams();
        if (!(used instanceof AlgInputParams)) {
            return null;
        }
        AlgInputParams values = (AlgInputParams) used;
        byte[] salt = (byte[]) values.get("salt");
        Integer count = (Integer) values.get("iterCount");
        if (salt == null || count == null) {
            return null;
        }
        byte[] iv = (byte[]) values.get("iv");
        try {
            AlgorithmParameters params = AlgorithmParameters.getInstance("PBE",
                com.rsa.jsafe.provider.ProviderLookup.getProvider(provider, providers));
            params.init(iv == null ? new PBEParameterSpec(salt, count)
                : new PBEParameterSpec(salt, count, new IvParameterSpec(iv)));
            return params;
        } catch (Exception e) {
            return null;
        }
    }
}
