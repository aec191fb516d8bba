package com.raltevo.android.vhbuildertools.crypto;

/**
 * Stored data could not be decrypted, e.g. because its key is gone.
 */
public class DecryptionException extends Exception {
    public DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
