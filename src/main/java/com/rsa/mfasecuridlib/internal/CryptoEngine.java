/*
 * Forwards blob storage and encryption calls to a replaceable SecureBlobStore held in delegate,
 * behind one lazily created process-wide instance. Each method logs, then calls the same method on
 * delegate. While delegate is null, the getters, encryptData and decryptData return null and the
 * store methods do nothing. The store, encrypt and decrypt calls lock on the delegate object, so
 * calls from different threads reach it one at a time; the two getters call it without that lock.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.util.Vector;

public final class CryptoEngine implements SecureBlobStore {
    /**
     * Public and not assigned here, so whatever sets it decides where every call goes; reassigning
     * it also changes the lock object, since the methods synchronize on the current delegate.
     */
    public SecureBlobStore delegate;

    public static CryptoEngine instance;

    @Override
    public Vector<byte[]> getStoredBlobs() throws DeviceIDInaccessibleException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.x8", "getCachedBiometricKeyVector", "start");
        if (delegate != null) {
            return delegate.getStoredBlobs();
        }
        return null;
    }

    @Override
    public Vector<byte[]> getBackupBlobs() throws DeviceIDInaccessibleException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.x8", "getBiometricKeyVector", "start");
        if (delegate != null) {
            return delegate.getBackupBlobs();
        }
        return null;
    }

    @Override
    public void storeBlob(byte[] blob) throws InvalidParameterException, EncryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.x8", "getFipsSecureRandomBytes", "start");
        if (delegate != null) {
            synchronized (delegate) {
                delegate.storeBlob(blob);
            }
        }
    }

    @Override
    public void storeBackupBlob(byte[] blob) throws InvalidParameterException, EncryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.x8", "getSecureRandomBytes", "start");
        if (delegate != null) {
            synchronized (delegate) {
                delegate.storeBackupBlob(blob);
            }
        }
    }

    @Override
    public byte[] encryptData(byte[] iv, byte[] ikm)
            throws EncryptFailException, InvalidParameterException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.x8", "encrypt", "start");
        // Stays null when no delegate is set, and callers receive that null as the result.
        byte[] cipherText = null;
        if (delegate != null) {
            synchronized (delegate) {
                cipherText = delegate.encryptData(iv, ikm);
            }
        }
        return cipherText;
    }

    @Override
    public byte[] decryptData(byte[] iv, byte[] ikm)
            throws DecryptFailException, InvalidParameterException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.x8", "decrypt", "start");
        byte[] decryptedText = null;
        if (delegate != null) {
            synchronized (delegate) {
                decryptedText = delegate.decryptData(iv, ikm);
            }
        }
        return decryptedText;
    }

    /**
     * Static synchronized, so concurrent first calls still create a single instance; later calls
     * return the cached one.
     */
    public static synchronized CryptoEngine getInstance() {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.x8", "getInstance", "start");
        if (instance == null) {
            instance = new CryptoEngine();
        }
        return instance;
    }
}
