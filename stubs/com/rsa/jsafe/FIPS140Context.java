package com.rsa.jsafe;

import com.rsa.cryptoj.asn1.DefaultProviderFactory;
import com.rsa.cryptoj.asn1.ProviderContext;

/**
 * Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): the FIPS 140 mode and role requested for the library's objects. The stand-in engine is no
 * FIPS module: the mode is recorded, and contexts get the configured level in the requested role.
 */
public final class FIPS140Context {
    private static final int USER_ROLE = 11;

    private int mode;
    private int role = USER_ROLE;

    FIPS140Context() {
    }

    public FIPS140Context setMode(int mode) throws JSAFE_InvalidUseException {
        if (mode < 0) {
            throw new JSAFE_InvalidUseException("Invalid FIPS 140 mode: " + mode);
        }
        this.mode = mode;
        return this;
    }

    public FIPS140Context setRole(int role) {
        this.role = role;
        return this;
    }

    public ProviderContext getProviderContext() {
        return ProviderContext.create(DefaultProviderFactory.getDefault().getLevel(), role);
    }
}
