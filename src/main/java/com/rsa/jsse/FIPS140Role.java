package com.rsa.jsse;

/** The FIPS 140 role (user or crypto officer) the provider's contexts take, by the crypto module's role value. */
public final class FIPS140Role {
    public static final FIPS140Role USER_ROLE = new FIPS140Role(11, "USER_ROLE");
    public static final FIPS140Role CRYPTO_OFFICER_ROLE = new FIPS140Role(12, "CRYPTO_OFFICER_ROLE");

    private final int value;
    private final String name;

    private FIPS140Role(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public static FIPS140Role lookup(int value) {
        if (value == USER_ROLE.value) {
            return USER_ROLE;
        }
        if (value == CRYPTO_OFFICER_ROLE.value) {
            return CRYPTO_OFFICER_ROLE;
        }
        throw new IllegalArgumentException("Unknown FIPS 140 role: " + value);
    }

    @Override
    public String toString() {
        return name;
    }
}
