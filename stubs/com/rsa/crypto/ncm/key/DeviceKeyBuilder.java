package com.rsa.crypto.ncm.key;

import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.ncm.cert.CertificateIterator;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a device module's key builder, which also searches the device's certificates. */
public interface DeviceKeyBuilder extends KeyBuilder {
    CertificateIterator findCertificates(byte[] id, String label);
}
