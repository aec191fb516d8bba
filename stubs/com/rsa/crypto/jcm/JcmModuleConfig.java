package com.rsa.crypto.jcm;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.FIPS140Context;
import com.rsa.crypto.ModuleConfig;
import com.rsa.crypto.SecureRandom;

/** Stand-in for the crypto engine (the vendor's native engine can't be had): the configuration of the software engine. */
final class JcmModuleConfig implements ModuleConfig {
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
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    public FIPS140Context getFIPS140Context(int level, int role) {
        throw new UnsupportedOperationException("not yet");
    }

    @Override
    public void setEntropySource(SecureRandom source) {
    }
}
