package com.rsa.crypto.jcm;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.FIPS140Context;
import com.rsa.crypto.ModuleConfig;
import com.rsa.crypto.SecureRandom;

/**
 * Stand-in for the crypto engine (the vendor's native engine can't be had): the configuration of
 * the software engine, which opens its modules. It is no FIPS 140 module: a context's level and
 * role are recorded only.
 */
final class JcmModuleConfig implements ModuleConfig {
    private SecureRandom entropySource;

    @Override
    public double getVersionDouble() {
        return ModuleLoader.VERSION;
    }

    @Override
    public boolean isFIPS140Compliant() {
        return false;
    }

    @Override
    public CryptoModule newCryptoModule(FIPS140Context context) {
        return new JcmModule(entropySource);
    }

    @Override
    public FIPS140Context getFIPS140Context(int level, int role) {
        return new FIPS140Context() {
            @Override
            public String toString() {
                return "FIPS140Context[level " + level + ", role " + role + "]";
            }
        };
    }

    @Override
    public void setEntropySource(SecureRandom source) {
        this.entropySource = source;
    }
}
