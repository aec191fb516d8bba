package com.rsa.jsafe.crypto;

/** Stand-in for Crypto-J's FIPS 140 context: only records the requested role/mode. */
public final class FIPS140Context {
    public final int mode;

    public FIPS140Context(int mode) {
        this.mode = mode;
    }
}
