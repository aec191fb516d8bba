package com.rsa.ssl;

/** A cipher suite of the SSL-C style API, known to the JSSE engine by its JSSE name. */
public class CipherSuite {
    private final String jsseName;
    private final boolean legacy;

    protected CipherSuite(String jsseName, boolean legacy) {
        this.jsseName = jsseName;
        this.legacy = legacy;
    }

    /** The suite's JSSE name; the SSL-C names are the same for every protocol version. */
    public String getJsseCipherSuiteName(int version) {
        return jsseName;
    }

    /** An SSL 2.0 suite, which the engine cannot negotiate. */
    public boolean isLegacy() {
        return legacy;
    }

    @Override
    public String toString() {
        return jsseName;
    }
}
