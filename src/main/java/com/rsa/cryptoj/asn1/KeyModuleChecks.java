package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.ncm.NativeCryptoModule;

/** Whether a key's module is a native one, and whether two modules are the same native device. */
final class KeyModuleChecks {
    private KeyModuleChecks() {
    }

    static boolean isNativeModule(CryptoModule module) {
        return module instanceof NativeCryptoModule;
    }

    static boolean isSameNativeModule(CryptoModule first, CryptoModule second) {
        return first == second;
    }
}
