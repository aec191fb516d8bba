/*
 * Declares a store for byte-array blobs with separate primary and backup sets, plus encryptData
 * and decryptData that each take a key. Reading either set can fail with
 * DeviceIDInaccessibleException, while storing reports parameter or encryption failures.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;

import java.util.Vector;

public interface SecureBlobStore {

    Vector<byte[]> getStoredBlobs() throws DeviceIDInaccessibleException;

    void storeBlob(byte[] blob) throws InvalidParameterException, EncryptFailException;

    byte[] encryptData(byte[] data, byte[] key) throws EncryptFailException, InvalidParameterException;

    Vector<byte[]> getBackupBlobs() throws DeviceIDInaccessibleException;

    void storeBackupBlob(byte[] blob) throws InvalidParameterException, EncryptFailException;

    byte[] decryptData(byte[] data, byte[] key) throws DecryptFailException, InvalidParameterException;
}
