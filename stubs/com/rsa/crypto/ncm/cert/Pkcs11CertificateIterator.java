package com.rsa.crypto.ncm.cert;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): the certificate objects of a PKCS#11 token search. */
public interface Pkcs11CertificateIterator extends DeviceCertIterator {
    @Override
    Pkcs11Certificate next();
}
