package com.rsa.crypto.ncm.cert;

import com.rsa.crypto.SensitiveData;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): the certificate objects of a token search. */
public interface DeviceCertIterator extends SensitiveData {
    boolean hasNext();

    Object next();
}
