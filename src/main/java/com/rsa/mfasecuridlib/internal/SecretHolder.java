/*
 * Keeps a secret encrypted in memory and hands it back through decrypt or toBytes.
 * setEncryptedSecret and decrypt both go through prepareKey to get the 16-byte data key, so the
 * first of them creates the key and later calls unwrap it. clear wipes and drops both ciphertexts
 * but keeps keyBuffer, so the next setEncryptedSecret starts with a fresh key and buffer.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

/**
 * Holds a secret only in encrypted form, under a random 16-byte key that is itself wrapped with a
 * key derived from keyBuffer. cryptoProvider must be a CryptoHelper, since every operation casts
 * to it.
 */
public class SecretHolder implements KeyProvider {
    public MfaCryptoProvider cryptoProvider;

    public byte[] encryptedKey;
    public byte[] encryptedSecret;
    public byte[] keyBuffer;


    public SecretHolder(MfaCryptoProvider cProvider) {
        this.cryptoProvider = cProvider;
    }

    public void setEncryptedSecret(byte[] secret) throws DecryptFailException, EncryptFailException {
        // A null secret leaves any earlier ciphertext in place.
        if (secret != null) {
            this.encryptedSecret = ((CryptoHelper) this.cryptoProvider).encrypt(secret, this.prepareKey());
        }
    }

    public byte[] decrypt() throws DecryptFailException {
        if (this.encryptedSecret == null) {
            // Before any secret is set, or after clear, there is nothing to decrypt and null is
            // returned.
            return null;
        }

        try {
            return ((CryptoHelper) this.cryptoProvider).decrypt(this.encryptedSecret, this.prepareKey());
        } catch (EncryptFailException ex) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.y7", "EncryptFailException");
            // A failure from prepareKey is rethrown as DecryptFailException with the same message
            // and status.
            throw new DecryptFailException(ex.getMessage(), ex.getStatus());
        }
    }

    /**
     * keyBuffer is not wiped here, but without encryptedKey it is replaced on the next prepareKey.
     */
    public void clear() {
        ((CryptoHelper) cryptoProvider).wipeBytes(encryptedSecret);
        ((CryptoHelper) cryptoProvider).wipeBytes(encryptedKey);
        this.encryptedSecret = null;
        this.encryptedKey = null;
    }

    @Override
    public byte[] toBytes() {
        try {
            return this.decrypt();
        } catch (DecryptFailException ex) {
            // Decryption failures are swallowed, so a caller cannot tell a failure from an unset
            // secret.
            return null;
        }
    }

    // Creates and wraps a random key on first use, afterwards unwraps the stored one.
    public final byte[] prepareKey() throws EncryptFailException, DecryptFailException {
        if (this.encryptedKey == null) {
            // keyBuffer and encryptedKey are made together and must stay paired, since a changed
            // keyBuffer hashes to a different wrapping key and the stored key would no longer
            // unwrap correctly.
            this.keyBuffer = new byte[401];
            ((CryptoHelper) this.cryptoProvider).randomizeBytesLocked(keyBuffer);
            byte[] key = new byte[16];
            ((CryptoHelper) this.cryptoProvider).randomizeBytesLocked(key);
            this.encryptedKey = ((CryptoHelper) this.cryptoProvider).encrypt(key, this.deriveKey(this.keyBuffer));
            // On this first call the plain key goes straight to the caller; later calls recover it
            // by unwrapping encryptedKey.
            return key;
        } else {
            return ((CryptoHelper) this.cryptoProvider).decrypt(this.encryptedKey, this.deriveKey(this.keyBuffer));
        }
    }

    public final byte[] deriveKey(byte[] data) throws EncryptFailException {
        byte[] key = new byte[16];
        final CryptoHelper2 provider = new CryptoHelper2();
        byte[] dataHash;
        try {
            dataHash = provider.calculateSha256(data);
        } catch (InvalidParameterException ex) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.y7", "InvalidParameterException");
            // A hashing parameter error surfaces as EncryptFailException carrying the original
            // status.
            throw new EncryptFailException(ex.getStatus());
        }

        // SHA-256 gives 32 bytes; only the first 16 are kept, giving a 128-bit key.
        System.arraycopy(dataHash, 0, key, 0, 16);
        return key;
    }
}
