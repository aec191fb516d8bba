package com.rsa.crypto.ncm.cert;

import com.rsa.crypto.SensitiveData;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a certificate object of a token. */
public interface DeviceCert extends SensitiveData {
    byte[] getEncoded();

    byte[] getCertID();

    void setCertID(byte[] id);

    String getCertLabel();

    void setCertLabel(String label);

    void store();

    void deleteCertFromDevice();
}
