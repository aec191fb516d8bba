/*
 * Keeps a password-derived key encrypted in a SecretHolder and lets callers set, check and change
 * it. A key comes from cipher.deriveKey with the password and a salt made from the password's own
 * bytes padded or cut to 16. setPassword stores that key. isPasswordValid compares a candidate
 * against the decrypted stored key. updatePassword checks the old password the same way, then
 * swaps in a fresh holder holding the new key. updatePassword and isPasswordValid overwrite their
 * temporary arrays through cipher once done.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidPasswordException;

import java.util.Arrays;

public class PasswordManager {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.b7";

    /**
     * Replaced as a whole by updatePassword rather than rewritten in place, so a reference taken
     * earlier keeps pointing at the old holder, which is cleared.
     */
    public SecretHolder passwordStore;
    public CryptoHelper cipher;

    public void updatePassword(String currentPassword, String newPassword)
            throws InvalidPasswordException, DecryptFailException, EncryptFailException {
        byte[] currentKey = null;
        byte[] newKey = null;
        byte[] currentSalt = null;
        byte[] newSalt = null;

        LogHelper.logVerbose(TAG, "updatePasswordKey", "start");
        try {
            // The salt comes from the password itself, so a repeated password gives a repeated
            // salt and no separate salt is stored.
            currentSalt = toKeyBytes(currentPassword);
            currentKey = cipher.deriveKey(currentPassword, currentSalt);
            if (!isPasswordValid(currentKey)) {
                LogHelper.logWarn(TAG, "updatePasswordKey", "old password is incorrect");
                throw new InvalidPasswordException(130);
            }

            newSalt = toKeyBytes(newPassword);
            newKey = cipher.deriveKey(newPassword, newSalt);
            // The new key is stored in a fresh holder on the same provider, and the old holder is
            // cleared only after that store returns. If encryption throws, the current password
            // stays in place.
            SecretHolder newStore = new SecretHolder(passwordStore.cryptoProvider);
            newStore.setEncryptedSecret(newKey);
            clearPasswordKey();
            passwordStore = newStore;
        } finally {
            cipher.overwriteBytes(currentKey);
            cipher.overwriteBytes(newKey);
            cipher.overwriteBytes(currentSalt);
            cipher.overwriteBytes(newSalt);
        }
    }

    /**
     * A null or empty password is ignored and leaves any stored key as it is. Each exception type
     * is logged and rethrown unchanged.
     */
    public synchronized void setPassword(String password) throws DecryptFailException, EncryptFailException {
        if (password == null || password.length() <= 0) {
            LogHelper.logVerbose(TAG, "setPasswordKey", "no password container");
            return;
        }
        LogHelper.logVerbose(TAG, "setPasswordKey", "start");
        String errorTag = "EncryptFailException with password";
        try {
            byte[] phrase = toKeyBytes(password);
            byte[] key = cipher.deriveKey(password, phrase);
            passwordStore.setEncryptedSecret(key);
        } catch (DecryptFailException e) {
            errorTag = "DecryptFailException with password";
            LogHelper.logError(TAG, errorTag, e);
            throw e;
        } catch (EncryptFailException e) {
            LogHelper.logError(TAG, errorTag, e);
            throw e;
        }
    }

    /**
     * A decryption failure is logged and turned into null, so null here can mean either failure or
     * no key.
     */
    public synchronized byte[] loadPasswordKey() {
        byte[] key = null;
        try {
            key = passwordStore.decrypt();
        } catch (DecryptFailException e) {
            LogHelper.logError(TAG, "getPasswordKey", e);
        }
        return key;
    }

    private synchronized void clearPasswordKey() {
        LogHelper.logVerbose(TAG, "clearPasswordKey", "start");
        passwordStore.clear();
    }

    /**
     * Returns true when both sides are null or both are empty, and otherwise compares length and
     * then every byte. For example, candidate {1,2} against stored {1,2,3} fails on length before
     * any byte is read. The decrypted stored copy is overwritten in finally whatever the result.
     */
    public final boolean isPasswordValid(byte[] candidateKey) {
        LogHelper.logVerbose(TAG, "validatePassword", "start");
        byte[] storedKey = null;
        try {
            storedKey = loadPasswordKey();
            if (candidateKey == null && storedKey == null) {
                return true;
            }
            if (candidateKey == null || storedKey == null) {
                return false;
            }
            if (candidateKey.length == 0 && storedKey.length == 0) {
                return true;
            }

            if (storedKey.length == candidateKey.length) {
                for (int i = 0; i < storedKey.length; i++) {
                    if (storedKey[i] != candidateKey[i]) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } finally {
            cipher.overwriteBytes(storedKey);
        }
    }

    public PasswordManager(EncryptionProvider provider) {
        cipher = provider;
        passwordStore = new SecretHolder(provider);
    }

    /**
     * Uses the platform-default encoding and pads with zeros or truncates to exactly 16 bytes. For
     * example, "abc" becomes 97, 98, 99 followed by 13 zero bytes. A null secret gives null.
     */
    public final byte[] toKeyBytes(String secret) {
        byte[] result = null;
        if (secret != null) {
            byte[] input = secret.getBytes();
            result = Arrays.copyOf(input, 16);
        }
        return result;
    }

}
