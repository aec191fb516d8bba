package com.rsa.crypto.ncm.key;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a device key pair generator taking PKCS#11 attributes. */
public interface k {
    void a(int attributeId, Object value);
}
