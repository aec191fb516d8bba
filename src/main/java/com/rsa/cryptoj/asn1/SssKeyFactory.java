/*
 * Recovers a secret key from Shamir secret shares described by an SSSKeySpec, using the default
 * device's module only. engineGenerateSecret checks the share count against the threshold, asks
 * the key builder to recover the key, and afterwards wipes the modulus, shares and digest data.
 * The keySpecFor and checkAlgorithm overrides let the base engineGetKeySpec return a stored
 * SSSKeySpec, and they limit accepted keys to those named exactly "SSS".
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.jsafe.provider.SSSKeySpec;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;

public class SssKeyFactory extends KeyFactoryBase {

    @Override
    protected KeySpec keySpecFor(SecretKey key, Class keySpecClazz)
            throws InvalidKeySpecException {
        // Returning null for other classes lets the base class handle them, for example producing
        // a SecretKeySpec from the key's encoding.
        if (keySpecClazz == SSSKeySpec.class) {
            if (key instanceof SssSecretKey) {
                return ((SssSecretKey)key).getSssKeySpec();
            } else {
                throw new InvalidKeySpecException("Key is not an SSSSecretKey.");
            }
        } else {
            return null;
        }
    }

    @Override
    protected void checkAlgorithm(String alg) throws InvalidKeyException {
        // Narrower than the base check, so keys named "sss" or "PBKDF2" are rejected.
        if (!alg.equals(algorithmName)) {
            throw new InvalidKeyException("Invalid key: was " + alg +
                    " expected " + algorithmName);
        }
    }

    public SssKeyFactory(ProviderContext provider,
            List<DeviceType> mechanisms,
            CryptoModule cryptoModule) {
        super("SSS", provider, mechanisms, cryptoModule);
    }

    @Override
    public SecretKey engineGenerateSecret(KeySpec keySpec)
            throws InvalidKeySpecException {
        // Recovery runs only on DeviceType.DEFAULT, so a factory configured without it cannot
        // generate keys.
        if (!mechanisms.contains(DeviceType.DEFAULT)) {
           throw new InvalidKeySpecException("Key not supported by device type.");
        }
        if (keySpec instanceof SSSKeySpec) {
            SSSKeySpec sss = (SSSKeySpec)keySpec;
            int k = sss.getKeyThreshold();
            byte[] N = sss.getModulus();
            byte[][] X = sss.getXData();
            byte[][] Y = sss.getYData();
            // Example: with a threshold of 3, two X entries and three Y entries fail here; shares
            // beyond the threshold are allowed.
            if ((X.length < k) || (Y.length < k)) {
                throw new InvalidKeySpecException("Not enough shared data to " +
                        "reconstruct the secret.");
            }
            byte[] hash = sss.getDigestData();
            try {
                final CryptoModule cm = ModuleRegistry.getModule(provider,
                        DeviceType.DEFAULT);
                com.rsa.crypto.SecretKey key =
                        cm.getKeyBuilder().recoverShamirSecretKey(
                                N,
                                X,
                                Y,
                                sss.getDigest(),
                                hash);
                return new SecretKeyAdapter(key);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidKeySpecException(e.getMessage());
            } catch (CryptoException ce) {
                throw new InvalidKeySpecException(ce.getMessage());
            } finally {
                // The finally block covers success and both failure paths; the arrays wiped are
                // the ones returned by the spec getters.
                SensitiveKeyData.SensitiveWiper.wipe(N);
                SensitiveKeyData.SensitiveWiper.wipeAll(X);
                SensitiveKeyData.SensitiveWiper.wipeAll(Y);
                SensitiveKeyData.SensitiveWiper.wipe(hash);
            }
        } else {
            throw new InvalidKeySpecException("Key spec type not supported.");
        }
    }
}
