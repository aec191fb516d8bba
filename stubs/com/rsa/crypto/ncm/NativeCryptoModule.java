package com.rsa.crypto.ncm;

import com.rsa.crypto.CryptoModule;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): a module of the native engine. */
public interface NativeCryptoModule extends CryptoModule {
    void closeSession();
}
