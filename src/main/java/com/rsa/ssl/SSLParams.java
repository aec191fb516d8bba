package com.rsa.ssl;

import com.rsa.ssl.external.Truster;

/** The SSL-C style connection parameters: the truster that judges peer certificates. */
public class SSLParams {
    private final Truster truster;

    public SSLParams(Truster truster) {
        this.truster = truster;
    }

    /** The truster, or null to use the context's trusted certificates. */
    public Truster getTruster() {
        return truster;
    }
}
