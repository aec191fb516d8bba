package com.rsa.ssl;

/** The FIPS 140 mode of an SSL-C style context, by the crypto module's mode value. */
public final class FIPS140Mode {
    public static final FIPS140Mode NON_FIPS140_MODE = new FIPS140Mode(0);
    public static final FIPS140Mode FIPS140_MODE = new FIPS140Mode(1);

    private final int value;

    private FIPS140Mode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
