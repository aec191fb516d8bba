package com.raltevo.android.vhbuildertools.crypto;

import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * The SDK host's key store: encrypts its own storage, and makes and uses the key pairs that
 * authenticators guard (as a CryptoProvider too, for keys no biometric guards). Texts it returns
 * are Base64; key store failures are thrown as runtime exceptions whose cause is the key store's
 * exception.
 */
public interface Encryptor extends CryptoProvider {
    /** Readies the key store; a key store that can't be had is logged, and its calls fail later. */
    void initialize();

    String encrypt(String plainText);

    byte[] decrypt(String encrypted) throws DecryptionException;

    String encrypt(String alias, byte[] plainText);

    Cipher getDecryptionCipher(String alias);

    String decrypt(Cipher cipher, byte[] encrypted);

    Signature getSignature(String alias);

    String sign(Signature signature, byte[] challenge);

    void generateKey(String alias, KeyGenerationCallback callback, boolean requireUserAuthentication, boolean forceKeyGen);

    /** The public key stored under alias; throws when there is none. */
    PublicKey getPublicKey(String alias);

    void deleteKey(String alias);

    /** True when the key under alias can no longer be used (e.g. the enrolled biometrics changed). */
    boolean isKeyInvalidated(String alias);

    /**
     * AES with a key the caller holds: Base64 of a random IV, the CBC cipher text and, unless
     * forceNoHMAC, an HMAC-SHA256 over both.
     */
    String encrypt(byte[] plainText, SecretKey key, boolean forceNoHMAC);

    byte[] decrypt(String encrypted, SecretKey key, boolean forceNoHMAC) throws DecryptionException;

    /** PBKDF2 with HMAC-SHA1. */
    SecretKey deriveKey(char[] password, byte[] salt, int iterations, int keyBits);

    interface KeyGenerationCallback {
        void onKeyGenerated(KeyData keyData);

        void onError(com.ts.common.api.core.Error error);
    }

    /** A generated public key: its Base64 encoding and its type (algorithm). */
    class KeyData {
        private final String key;
        private final String type;

        public KeyData(String key, String type) {
            this.key = key;
            this.type = type;
        }

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }
    }
}
