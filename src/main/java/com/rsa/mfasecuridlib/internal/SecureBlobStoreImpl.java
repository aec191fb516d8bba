package com.rsa.mfasecuridlib.internal;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.EncryptFailException;

import java.util.Arrays;
import java.util.Vector;

/**
 * The crypto services CryptoEngine hands on to: random key material and AES-GCM over CryptoHelper.
 * This device offers no biometric or device-ID key blobs, so the blob vectors hold empty slots
 * (KeyBioReader then reports the device ID as inaccessible; KeyWrapper does not use them).
 */
public class SecureBlobStoreImpl implements SecureBlobStore {
    public final CryptoHelper helper;

    public SecureBlobStoreImpl(CryptoHelper helper) {
        this.helper = helper;
    }

    @Override
    public Vector<byte[]> getStoredBlobs() {
        return new Vector<>(Arrays.asList((byte[]) null, null));
    }

    @Override
    public Vector<byte[]> getBackupBlobs() {
        return new Vector<>(Arrays.asList((byte[]) null, null, null));
    }

    @Override
    public void storeBlob(byte[] blob) {
        helper.randomizeBytesLocked(blob);
    }

    @Override
    public void storeBackupBlob(byte[] blob) {
        helper.randomizeBytesLocked(blob);
    }

    @Override
    public byte[] encryptData(byte[] data, byte[] key) throws EncryptFailException {
        try {
            return helper.encrypt(data, key);
        } catch (com.rsa.mfasecuridlib.exception.EncryptFailException e) {
            throw new EncryptFailException(e.getMessage());
        }
    }

    @Override
    public byte[] decryptData(byte[] data, byte[] key) throws DecryptFailException {
        try {
            return helper.decrypt(data, key);
        } catch (com.rsa.mfasecuridlib.exception.DecryptFailException e) {
            throw new DecryptFailException(e.getMessage());
        }
    }
}
