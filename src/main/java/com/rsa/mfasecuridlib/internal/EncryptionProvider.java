/*
 * Builds one AesCipher in the constructor and exposes key-based encryption through it.
 * encryptWithKey is synchronized, so concurrent callers use the shared cipher one at a time.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

public class EncryptionProvider extends CryptoHelper implements MfaCryptoProvider {

    public AesCipher cipher;

    public EncryptionProvider() {
        try {
            cipher = new AesCipher(1, 2);
        } catch (InvalidParameterException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.ib", "InvalidParameterException", e);
        }

    }

    public synchronized byte[] encryptWithKey(byte[] input, byte[] key) throws EncryptFailException, InvalidParameterException {
        return cipher.encrypt(input, key);
    }

}
