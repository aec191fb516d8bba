package com.rsa.ssl;

import com.rsa.ssl.ciphers.Null_With_Null_Null;

/** The SSL-C style cipher suite objects, by JSSE name. */
public final class CipherSuiteLists {
    private CipherSuiteLists() {
    }

    public static CipherSuite getCipherSuite(String jsseName) {
        if (Null_With_Null_Null.NAME.equalsIgnoreCase(jsseName)) {
            return new Null_With_Null_Null();
        }
        return new CipherSuite(jsseName, jsseName.startsWith("SSL2_"));
    }
}
