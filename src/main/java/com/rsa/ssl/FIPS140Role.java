package com.rsa.ssl;

/** The FIPS 140 role of an SSL-C style context, by the crypto module's role value. */
public final class FIPS140Role {
    public static final FIPS140Role USER_ROLE = new FIPS140Role(11);
    public static final FIPS140Role CRYPTO_OFFICER_ROLE = new FIPS140Role(12);

    private final int value;

    private FIPS140Role(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
