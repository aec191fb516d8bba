package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.Key;
import com.rsa.crypto.PasswordKey;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.RSAPrivateKey;
import com.rsa.crypto.RSAPublicKey;
import com.rsa.crypto.SecretKey;

/**
 * Checks a key, algorithm or key generation request before an operation starts (purpose 1 key
 * generation, 2 signing, 3 encryption): a key must be set and consistent; in FIPS mode, RSA keys
 * must have at least 2048 bits, secret keys 112, and the algorithm must be one the level allows.
 */
public final class CipherKeyInit {
    private static final int FIPS_RSA_BITS = 2048;
    private static final int FIPS_SECRET_BITS = 112;

    private CipherKeyInit() {
    }

    private static boolean fips(CryptoModule module) {
        return module instanceof ModuleWrapper && ((ModuleWrapper) module).getProviderContext().isFipsMode();
    }

    private static void checkRsaSize(CryptoModule module, Key key) {
        int bits = key instanceof RSAPrivateKey ? ((RSAPrivateKey) key).getN().getBitLength()
                : key instanceof RSAPublicKey ? ((RSAPublicKey) key).getN().getBitLength() : Integer.MAX_VALUE;
        if (fips(module) && bits < FIPS_RSA_BITS) {
            throw new InvalidKeyException("RSA keys must have at least " + FIPS_RSA_BITS + " bits in FIPS 140 mode.");
        }
    }

    /** A key generation request: a positive key size, and the FIPS 140 minimum for RSA. */
    public static void init(int purpose, CryptoModule module, AlgInputParams params)
            throws java.security.InvalidAlgorithmParameterException {
        Object keyBits = params.get("keyBits");
        if (keyBits instanceof Integer && (Integer) keyBits <= 0) {
            throw new java.security.InvalidAlgorithmParameterException("Invalid key size: " + keyBits);
        }
        if (fips(module) && keyBits instanceof Integer && (Integer) keyBits < FIPS_RSA_BITS) {
            throw new java.security.InvalidAlgorithmParameterException(
                    "RSA keys must have at least " + FIPS_RSA_BITS + " bits in FIPS 140 mode.");
        }
    }

    /** A secret key for encryption: set, not wiped, and of the FIPS 140 minimum size. */
    public static void init(int purpose, CryptoModule module, SecretKey key) {
        if (key == null) {
            throw new InvalidKeyException("Key is null.");
        }
        if (key instanceof PasswordKey) {
            return;
        }
        byte[] data = key.getKeyData();
        try {
            if (data.length == 0) {
                throw new InvalidKeyException("Key has no data.");
            }
            if (fips(module) && data.length * 8 < FIPS_SECRET_BITS) {
                throw new InvalidKeyException("Secret keys must have at least " + FIPS_SECRET_BITS
                        + " bits in FIPS 140 mode.");
            }
        } finally {
            ArrayWiper.wipe(data);
        }
    }

    public static void verifyKey(int purpose, CryptoModule module, SecretKey key) {
        init(purpose, module, key);
    }

    /** A private key: set, consistent, and of the FIPS 140 minimum size. */
    public static void validate(int purpose, CryptoModule module, PrivateKey key) {
        if (key == null) {
            throw new InvalidKeyException("Key is null.");
        }
        if (!key.isValid()) {
            throw new InvalidKeyException("Invalid " + key.getAlg() + " private key.");
        }
        checkRsaSize(module, key);
    }

    /** An algorithm the module's level allows for the purpose. */
    public static void validate(int purpose, CryptoModule module, String algorithm) {
        if (module instanceof ModuleWrapper) {
            OperationListener listener = ((ModuleWrapper) module).getOperationListener();
            if (purpose == 2) {
                listener.checkSignature(algorithm);
            } else if (purpose == 3) {
                listener.checkEncryption(algorithm);
            } else {
                listener.checkKeyPairGeneration(algorithm);
            }
        }
    }

    /** A public key: set, valid, and of the FIPS 140 minimum size. */
    public static void checkKey(int purpose, CryptoModule module, PublicKey key) {
        if (key == null) {
            throw new InvalidKeyException("Key is null.");
        }
        if (!key.isValid(null)) {
            throw new InvalidKeyException("Invalid " + key.getAlg() + " public key.");
        }
        checkRsaSize(module, key);
    }

    public static void checkKey(int purpose, CryptoModule module, PrivateKey key) {
        validate(purpose, module, key);
    }
}
