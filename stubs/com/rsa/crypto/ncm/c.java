package com.rsa.crypto.ncm;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.ModuleConfig;

/** Stand-in for the engine's native/PKCS#11 API (no native module to be had: the software engine implements none of it, and the native configuration answers with the engine's CryptoException): the native engine's configuration, which opens token modules. */
public interface c extends ModuleConfig {
    /** Opens the PKCS#11 library at path, logged in with the password. */
    CryptoModule a(int authLevel, String path, String mode, char[] password);
}
