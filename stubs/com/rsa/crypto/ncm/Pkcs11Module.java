package com.rsa.crypto.ncm;

import com.rsa.crypto.CryptoModule;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a module on a PKCS#11 token session. */
public interface Pkcs11Module extends CryptoModule {
    void closeSession();
}
