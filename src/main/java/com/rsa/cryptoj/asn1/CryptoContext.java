package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.FIPS140Context;
import com.rsa.crypto.ModuleConfig;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.SecureRandom;

/**
 * The engine configurations modules are made from: the loaded software engine (FipsModuleLoader)
 * for Java devices, and the native engine's, which the stand-in has not: every module it is asked
 * for fails with the engine's CryptoException.
 */
final class CryptoContext {
    private static final NativeConfig NATIVE = new NativeConfig();

    private CryptoContext() {
    }

    /** The configuration of a device's engine. */
    static ModuleConfig getConfig(DeviceType device) {
        if (device == DeviceType.JAVA || device == DeviceType.SOFTWARE) {
            return FipsModuleLoader.getModuleConfig();
        }
        return NATIVE;
    }

    /** The native engine's configuration, which also opens PKCS#11 token modules. */
    static ModuleConfig getNcmConfig() {
        return NATIVE;
    }

    /** The native engine's configuration: no native library can be had. */
    private static final class NativeConfig implements com.rsa.crypto.ncm.c {
        private static final String UNAVAILABLE = "Native library not available";

        @Override
        public double getVersionDouble() {
            return FipsModuleLoader.getJcmVersion();
        }

        @Override
        public boolean isFIPS140Compliant() {
            return false;
        }

        @Override
        public CryptoModule newCryptoModule(FIPS140Context context) {
            throw new CryptoException(UNAVAILABLE);
        }

        @Override
        public FIPS140Context getFIPS140Context(int level, int role) {
            throw new CryptoException(UNAVAILABLE);
        }

        @Override
        public void setEntropySource(SecureRandom source) {
        }

        @Override
        public CryptoModule a(int authLevel, String path, String mode, char[] password) {
            throw new CryptoException(UNAVAILABLE + ": PKCS#11 library " + path);
        }
    }
}
