package com.rsa.jsafe;

import java.security.SecureRandomSpi;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): a JCA random over one of the engine's random generators. */
public class JSAFE_SecureRandom extends java.security.SecureRandom {
    private static final long serialVersionUID = 1L;

    protected JSAFE_SecureRandom(SecureRandomSpi engine) {
        super(engine, null);
    }

    /** Adds the bytes to the generator's seed. */
    public void seed(byte[] seed) {
        setSeed(seed);
    }
}
