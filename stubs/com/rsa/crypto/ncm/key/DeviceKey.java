package com.rsa.crypto.ncm.key;

import com.rsa.crypto.SensitiveData;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a key object of a token. */
public interface DeviceKey extends SensitiveData {
    byte[] getManufacturerID();

    byte[] getKeyID();

    void setKeyID(byte[] id);

    String getKeyLabel();

    void setKeyLabel(String label);

    void save();

    void deleteKeyFromDevice();
}
