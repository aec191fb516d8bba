/*
 * Derives scrypt keys from passwords or imports existing scrypt key bytes. For a PBEKeySpec,
 * engineGenerateSecret checks the password and key length, and deriveKeyWithModules tries each
 * configured device type. deriveScryptKey unpacks p, r and log2(N) from the spec's iteration
 * count, validates them and runs the module's KDF. The password and salt taken from the spec are
 * wiped once generation finishes, which is why the stored salt is a clone. engineGetKeySpec
 * returns the packed value as the iteration count, so a PBEKeySpec taken from a derived key
 * carries the same parameters.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.KDF;
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.crypto.PasswordKey;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class ScryptKeyFactory extends KeyFactoryBase {

    private static final String UNSUPPORTED_KEY_MESSAGE
            = "Only JsafeJCE KDF keys are supported.";
    /**
     * These defaults replace any field that unpacks as zero, so a packed value of 0 means p=1,
     * r=32 and log2(N)=14.
     */
    private static final int DEFAULT_P = 1;
    private static final int DEFAULT_R = 32;
    private static final int DEFAULT_LOG2N = 14;
    private static final int MAX_P = 0xFF;
    private static final int MAX_R = 0xFF;
    private static final int MIN_KEY_LENGTH = 8;
    private static final int MAX_LOG2N = 16;

    /**
     * Imports the spec's bytes on the first device whose module accepts them; the finally block
     * wipes each encoded copy on success or before the next device is tried.
     */
    private SecretKey importSecretKey(SecretKeySpec srcKey)
            throws InvalidKeySpecException {
        for (DeviceType deviceType : mechanisms) {
            byte[] keyData = null;
            try {
                final com.rsa.crypto.SecretKey newKey;
                final CryptoModule cryptoModule =
                        ModuleRegistry.getModule(provider, deviceType);

                keyData = srcKey.getEncoded();
                newKey = cryptoModule.getKeyBuilder().newSecretKey(
                        keyData,
                        0,
                        keyData.length,
                        algorithmName);
                return new SecretKeyAdapter(newKey);
            } catch (CryptoModuleException ex) {
                // device not valid for this operation
                continue;
            } finally {
                SensitiveKeyData.SensitiveWiper.wipe(keyData);
            }
        }
        throw new InvalidKeySpecException("Key not supported by device type.");
    }

    private SecretKey deriveKeyWithModules(
            char[] password,
            byte[] salt,
            int params,
            int outLen)
        throws InvalidKeySpecException {
        // Only an unavailable algorithm or device moves on to the next device; parameter and key
        // errors stop the search. An InvalidKeySpecException from deriveScryptKey for bad
        // parameters also propagates at once.
        for (DeviceType deviceType : mechanisms) {
            try {
                return deriveScryptKey(password, salt, params, outLen,
                        ModuleRegistry.getModule(provider, deviceType));
            } catch(NoSuchAlgorithmException|CryptoModuleException ex) {
                // device not valid for this operation
                continue;
            } catch (InvalidAlgorithmParameterException ex) {
                throw new InvalidKeySpecException(ex);
            } catch (InvalidKeyException ex) {
                throw new InvalidKeySpecException(ex);
            }
        }
        throw new InvalidKeySpecException("Key not supported by device type.");
    }

    private SecretKey deriveScryptKey(
            final char [] password,
            final byte [] salt,
            final int params,
            final int outLen,
            final CryptoModule cm)
        throws InvalidKeySpecException {
        PasswordKey pk = null;
        KDF kdf = null;
        final KeyBuilder kb = cm.getKeyBuilder();
        // params packs p (bits 0-7), r (bits 8-15) and log2(N) (bits 16 and up)
        int parallelismParam = (params >> 0x00) & 0xFF;
        int blockParam       = (params >> 0x08) & 0xFF;
        // Example: params 0x0E2001 (925697) unpacks to p=1, r=32 and log2(N)=14.
        int desiredLog2      = (params >> 0x10) & 0xFFFF;
        final AlgInputParams gp;

        if (parallelismParam < 1) {
            // parallelizationParameter must be positive
            parallelismParam = DEFAULT_P;
        }
        if (blockParam < 1) {
            // blockSize must be positive
            blockParam = DEFAULT_R;
        }
        if (desiredLog2 < 1) {
            desiredLog2 = DEFAULT_LOG2N;
        }
        // Rejects log2(N) above 26, r=1 with log2(N) of 16 or more, and any r of at least 2^(26 -
        // log2(N)). Example: log2(N)=14 allows r up to 4095, and log2(N)=20 allows r up to 63.
        if (desiredLog2 < 1 || (blockParam == 1 && desiredLog2 >= 16) ||
                desiredLog2 > 26 || blockParam >= (1 << (26 - desiredLog2))) {
            throw new InvalidKeySpecException("Invalid scrypt parameters. (p="
                    + parallelismParam + ", r=" + blockParam +
                    ", log2(N)=" + desiredLog2 + ")");
        }
        gp = cm.newAlgInputParams();
        gp.set("salt", salt);
        // N itself is passed, not its logarithm; for example log2(N)=14 gives costParameter 16384.
        gp.set("costParameter", 1 << desiredLog2);
        gp.set("blockSize", blockParam);
        gp.set("parallelizationParameter", parallelismParam);
        gp.set("keyBits", outLen);
        try {
            pk = kb.newPasswordKey(password, 0, password.length);
            kdf = cm.newKDF(algorithmName);
            com.rsa.crypto.SecretKey newKey = kdf.generate(pk, gp);
            // The salt is cloned because engineGenerateSecret wipes the spec's salt array after
            // this returns; the packed params take the iteration-count slot.
            return new PasswordBasedKey(newKey, pk, salt.clone(), params,
                    outLen, algorithmName);
        } catch (RuntimeException ex) {
            SensitiveKeyData.SensitiveWiper.wipe(pk);
            throw ex;
        } finally {
            // The KDF's sensitive state is cleared whether generation succeeded or not.
            if (kdf != null) {
                kdf.clearSensitiveData();
            }
        }
    }

    public ScryptKeyFactory(
            final ProviderContext provider,
            final List<DeviceType> mechanisms) {
        super("scrypt", provider, mechanisms, null);
    }

    @Override
    public SecretKey engineGenerateSecret(KeySpec keySpec)
    throws InvalidKeySpecException {
        if (keySpec instanceof SecretKeySpec) {
            return importSecretKey((SecretKeySpec) keySpec);
        } else if (keySpec instanceof PBEKeySpec) {
            final PBEKeySpec kspec = (PBEKeySpec) keySpec;
            byte[] salt = null;
            char[] password = null;
            try {
                password = kspec.getPassword();
                salt = kspec.getSalt();
                final int it = kspec.getIterationCount();
                final int outLen = kspec.getKeyLength();
                if (password == null || password.length == 0) {
                    throw new InvalidKeySpecException("Password not specified.");
                }
                // Key lengths from 8 to 4096 inclusive pass; the 0 that a PBEKeySpec reports when
                // it has no length is rejected.
                if (outLen < MIN_KEY_LENGTH || outLen > 4096) {
                    throw new InvalidKeySpecException("Illegal key length.");
                }
                // The spec's iteration count carries the packed scrypt parameters, not a count.
                return deriveKeyWithModules(password, salt, it, outLen);
            } finally {
                SensitiveKeyData.SensitiveWiper.wipe(password);
                SensitiveKeyData.SensitiveWiper.wipe(salt);
            }
        } else {
            throw new InvalidKeySpecException(INVALID_KEY_SPEC_MESSAGE);
        }
    }

    @Override
    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClazz)
            throws InvalidKeySpecException {
        if (keySpecClazz == SecretKeySpec.class) {
            // Raw bytes are exported only for adapter keys named "scrypt", such as those imported
            // through importSecretKey.
            if (key instanceof SecretKeyAdapter
                    && key.getAlgorithm().equals(algorithmName)) {
                final SecretKeyAdapter sk = (SecretKeyAdapter) key;
                return new SecretKeySpec(sk.getEncoded(), algorithmName);
            } else {
                throw new InvalidKeySpecException(UNSUPPORTED_KEY_MESSAGE);
            }
        }  else if (keySpecClazz == PBEKeySpec.class) {
            if (key instanceof PasswordBasedKey) {
                final PasswordBasedKey sk = (PasswordBasedKey) key;
                char[] password = null;
                byte[] salt = null;
                try {
                    password = sk.getPassword();
                    salt = sk.getSalt();
                    final int it = sk.getIterationCount();
                    final int keyLength = sk.getKeyLength();
                    // PBEKeySpec keeps its own copies of the password and salt, so the wiping in
                    // finally leaves the returned spec intact.
                    return new PBEKeySpec(password, salt, it, keyLength);
                } finally {
                    SensitiveKeyData.SensitiveWiper.wipe(password);
                    SensitiveKeyData.SensitiveWiper.wipe(salt);
                }
            } else {
                throw new InvalidKeySpecException(UNSUPPORTED_KEY_MESSAGE);
            }
        } else {
            throw new InvalidKeySpecException(
                    "Only javax.crypto.spec.PBEKeySpec supported.");
        }
    }

    @Override
    public SecretKey engineTranslateKey(SecretKey key)
            throws java.security.InvalidKeyException {
        // The name check is case-sensitive. The base translation does not pass scrypt adapters
        // through unchanged, so accepted keys are rebuilt from their RAW encoding or rejected for
        // their format.
        if (key == null || !key.getAlgorithm().equals("scrypt")) {
            throw new java.security.InvalidKeyException(
                    "Expected an scrypt key.");
        }
        return super.engineTranslateKey(key);
    }
}
