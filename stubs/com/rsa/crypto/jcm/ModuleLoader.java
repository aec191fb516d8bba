package com.rsa.crypto.jcm;

import com.rsa.crypto.ModuleConfig;

/**
 * Stand-in for the crypto engine's loader (the vendor's native FIPS engine can't be had): the
 * library loads it by name and calls load(); the engine it hands out does the work over
 * BouncyCastle and the JDK. It is no validated FIPS 140 module.
 */
public final class ModuleLoader {
    /** The engine version the library requires. */
    public static final double VERSION = 6.25;

    private ModuleLoader() {
    }

    public static ModuleConfig load() {
        return new JcmModuleConfig();
    }
}
