package com.rsa.crypto.ncm.cert;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a certificate object of a PKCS#11 token. */
public interface Pkcs11Certificate extends DeviceCert {
}
