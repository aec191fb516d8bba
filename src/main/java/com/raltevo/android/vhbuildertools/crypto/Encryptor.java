package com.raltevo.android.vhbuildertools.crypto;

import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;

/**
 * The SDK host's key store: encrypts its own storage, and makes and uses the key pairs that
 * authenticators guard. Texts it returns are Base64; key store failures are thrown as runtime
 * exceptions whose cause is the key store's exception.
 */
public interface Encryptor {
    String encrypt(String plainText);

    byte[] decrypt(String encrypted) throws DecryptionException;

    String encrypt(String alias, byte[] plainText);

    Cipher getDecryptionCipher(String alias);

    String decrypt(Cipher cipher, byte[] encrypted);

    Signature getSignature(String alias);

    String sign(Signature signature, byte[] challenge);

    void generateKey(String alias, KeyGenerationCallback callback, boolean requireUserAuthentication, boolean forceKeyGen);

    interface KeyGenerationCallback {
        void onKeyGenerated(KeyData keyData);

        void onError(com.ts.common.api.core.Error error);
    }

    /** A generated key pair: its alias and public key. */
    class KeyData {
        private final String alias;
        private final PublicKey publicKey;

        public KeyData(String alias, PublicKey publicKey) {
            this.alias = alias;
            this.publicKey = publicKey;
        }

        public String getAlias() {
            return alias;
        }

        public PublicKey getPublicKey() {
            return publicKey;
        }
    }
}
