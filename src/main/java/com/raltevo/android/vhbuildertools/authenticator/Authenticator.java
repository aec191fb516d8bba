package com.raltevo.android.vhbuildertools.authenticator;

import com.raltevo.android.vhbuildertools.crypto.Encryptor;

import java.security.Signature;

import javax.crypto.Cipher;

/**
 * A local authenticator that guards keys: whether the device supports it, and the keys it makes.
 */
public interface Authenticator {
    boolean isSupported();

    void generateKey(String alias, Encryptor.KeyGenerationCallback callback, boolean requestBioAuth, boolean forceKeyGen);

    /** The cipher or signature an authentication unlocked. */
    class CryptoObject {
        private final Cipher cipher;
        private final Signature signature;

        public CryptoObject(Cipher cipher, Signature signature) {
            this.cipher = cipher;
            this.signature = signature;
        }

        public Cipher getCipher() {
            return cipher;
        }

        public Signature getSignature() {
            return signature;
        }
    }
}
