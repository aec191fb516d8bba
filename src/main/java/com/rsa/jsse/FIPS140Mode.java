package com.rsa.jsse;

/** The FIPS 140 mode the provider's contexts run in, by the crypto module's mode value. */
public final class FIPS140Mode {
    public static final FIPS140Mode NON_FIPS140_MODE = new FIPS140Mode(0, "NON_FIPS140_MODE");
    public static final FIPS140Mode FIPS140_MODE = new FIPS140Mode(1, "FIPS140_MODE");

    private static final FIPS140Mode[] MODES = {NON_FIPS140_MODE, FIPS140_MODE};

    private final int value;
    private final String name;

    private FIPS140Mode(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /** The mode of the value; an unknown value is refused. */
    public static FIPS140Mode lookup(int value) {
        if (value < 0 || value >= MODES.length) {
            throw new IllegalArgumentException("Unknown FIPS 140 mode: " + value);
        }
        return MODES[value];
    }

    /** Whether the mode restricts the provider to FIPS-approved algorithms (null is not). */
    public static boolean isFIPSMode(FIPS140Mode mode) {
        return mode != null && mode != NON_FIPS140_MODE;
    }

    @Override
    public String toString() {
        return name;
    }
}
