package com.rsa.ssl;

import com.rsa.jsafe.crypto.CryptoJ;

/** The toolkit's build facts. */
public final class SSLJVersion {
    private SSLJVersion() {
    }

    /** Whether the toolkit runs on a FIPS 140 validated crypto module. */
    public static boolean isFIPS140Compliant() {
        return CryptoJ.isFIPS140Compliant();
    }
}
