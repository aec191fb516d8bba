/*
 * Holds one secret only in encrypted form, under a random per-instance key that is itself stored
 * wrapped. The first generateKey call creates a random seed and a random 16-byte key, and wraps
 * that key under a hash of the seed; later calls unwrap it. encryptKey and decryptKey use that key
 * on the secret. All crypto goes through a static provider, and exceptions from the mfasecuridlib
 * package are rethrown as the securidlib types.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.util.Arrays;

public final class SecureKeyHolder implements KeyProvider {

    /**
     * Static and shared by every instance. While it is null, encryptKey stores nothing,
     * generateKey returns null and decryptKey returns null.
     */
    public static MfaCryptoProvider cryptoProvider;
    public byte[] seed;
    public byte[] wrappedKey;
    public byte[] encryptedKey;


    private static final int SEED_SIZE = 401;

    private static final int KEY_SIZE = 16;

    public static void setProvider(MfaCryptoProvider crypto) {
        cryptoProvider = crypto;
    }

    public SecureKeyHolder(final byte[] key) throws EncryptFailException, InvalidParameterException {
        encryptKey(key);
    }

    /**
     * Afterwards decryptKey returns null. seed is left as it is, but because wrappedKey is null, a
     * later encryptKey makes a new seed and a new wrapped key.
     */
    public void clear() throws InvalidParameterException, EncryptFailException {
        destroyBytes(encryptedKey);
        destroyBytes(wrappedKey);
        encryptedKey = null;
        wrappedKey = null;
    }

    public final void encryptKey(final byte[] key) throws EncryptFailException,
            InvalidParameterException {
        if (key != null && cryptoProvider != null) {
            try {
                // A second call on the same holder reuses the key unwrapped from wrappedKey and
                // simply encrypts the new secret with it.
                byte[] encryptor = generateKey();
                encryptedKey = ((CryptoHelper) cryptoProvider).encrypt(key, encryptor);
            } catch (com.rsa.mfasecuridlib.exception.EncryptFailException ex) {
                throw new EncryptFailException(ex.getMessage());
            } catch (DecryptFailException e) {
                throw new EncryptFailException();
            }
        }
    }

    public final byte[] generateKey() throws EncryptFailException, InvalidParameterException, DecryptFailException {
        byte[] encryptor = null;
        try {
            if (wrappedKey == null) {
                if (cryptoProvider == null) {
                    return null;
                }

                seed = new byte[SEED_SIZE];
                ((CryptoHelper) cryptoProvider).randomizeBytesLocked(seed);

                encryptor = new byte[KEY_SIZE];
                ((CryptoHelper) cryptoProvider).randomizeBytesLocked(encryptor);

                // The random key is kept only in wrapped form. The plain copy is returned to the
                // caller and not stored in a field.
                wrappedKey = ((CryptoHelper) cryptoProvider).encrypt(encryptor, deriveKey(seed));
            } else {
                encryptor = ((CryptoHelper) cryptoProvider).decrypt(wrappedKey, deriveKey(seed));
            }
            return encryptor;
        } catch (com.rsa.mfasecuridlib.exception.EncryptFailException ex) {
            throw new EncryptFailException(ex.getMessage());
        } catch (com.rsa.mfasecuridlib.exception.DecryptFailException ex) {
            throw new DecryptFailException(ex.getMessage());
        }
    }

    /**
     * Keeps the first 16 bytes of the input's SHA-256, so the same seed always gives the same
     * wrapping key.
     */
    public byte[] deriveKey(final byte[] input) throws InvalidParameterException, EncryptFailException {
        byte[] encryptor = new byte[KEY_SIZE];
        CryptoHelper2 cryptoHelper = new CryptoHelper2();
        byte[] sha256 = null;
        try {
            sha256 = cryptoHelper.calculateSha256(input);
        } catch (com.rsa.mfasecuridlib.exception.InvalidParameterException ex) {
            throw new InvalidParameterException();
        } catch (com.rsa.mfasecuridlib.exception.EncryptFailException ex) {
            throw new EncryptFailException();
        }
        System.arraycopy(sha256, 0, encryptor, 0, KEY_SIZE);
        return encryptor;
    }

    public static void overwriteBytes(final byte[] bytes) {
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
        if (bytes != null) {

            Arrays.fill(bytes, (byte) -1);
        }
    }

    /**
     * Fills with zeros, then with -1, then with random bytes when a provider is set, so the final
     * contents are random, or all -1 without a provider. Null is ignored.
     */
    public static void destroyBytes(final byte[] bytes) {
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
        if (bytes != null) {
            Arrays.fill(bytes, (byte) -1);
        }
        if (bytes != null) {
            if (cryptoProvider != null) {
                ((CryptoHelper) cryptoProvider).randomizeBytesLocked(bytes);
            }
        }
    }


    /**
     * An EncryptFailException from generateKey comes out here as DecryptFailException.
     */
    public byte[] decryptKey() throws DecryptFailException, InvalidParameterException {
        byte[] key = null;

        byte[] encr = null;
        try {
            key = null;
            encr = encryptedKey;
            if (encr != null && cryptoProvider != null) {
                try {
                    byte[] encryptor = generateKey();
                    key = ((CryptoHelper) cryptoProvider).decrypt(encr, encryptor);
                } catch (com.rsa.mfasecuridlib.exception.DecryptFailException ex) {
                    throw new DecryptFailException(ex.getMessage());
                }
            }
        } catch (EncryptFailException e) {
            throw new DecryptFailException();
        }
        return key;
    }

    /**
     * Any decryption or parameter failure is swallowed and returned as null, so callers must treat
     * null as no key.
     */
    @Override
    public byte[] toBytes() {
        byte[] key = null;
        try {
            key = decryptKey();
        } catch (DecryptFailException e) {
        } catch (InvalidParameterException e) {
        }
        return key;
    }
}
