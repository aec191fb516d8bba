package com.rsa.jsafe.crypto;

import com.rsa.crypto.jcm.ModuleLoader;

/** Stand-in for the crypto library's API (the vendor library can't be had): the version of the engine in use. */
public final class CryptoJVersion {
    private CryptoJVersion() {
    }

    public static String getVersionString() {
        return String.valueOf(ModuleLoader.VERSION);
    }
}
