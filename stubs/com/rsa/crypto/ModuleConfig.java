package com.rsa.crypto;

/** Stand-in for the crypto engine's API: the loaded engine's configuration, the factory of its modules. */
public interface ModuleConfig {
    double getVersionDouble();

    boolean isFIPS140Compliant();

    CryptoModule newCryptoModule(FIPS140Context context);

    FIPS140Context getFIPS140Context(int level, int role);

    /** The source that seeds the engine's random generators. */
    void setEntropySource(SecureRandom source);
}
