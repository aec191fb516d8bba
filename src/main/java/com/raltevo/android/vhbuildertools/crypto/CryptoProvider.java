package com.raltevo.android.vhbuildertools.crypto;

import com.ts.common.api.core.Error;

/**
 * Signs, encrypts and decrypts with a stored key; the result comes through the callback.
 */
public interface CryptoProvider {
    void sign(String alias, byte[] challenge, CryptoCallback callback);

    void encrypt(String alias, byte[] plainText, CryptoCallback callback);

    void decrypt(String alias, byte[] encrypted, CryptoCallback callback);

    void generateKey(String alias, Encryptor.KeyGenerationCallback callback, boolean requireUserAuthentication, boolean forceKeyGen);

    interface CryptoCallback {
        void onSuccess(String result);

        void onError(Error error);

        void onCancel(String reason);
    }
}
