package com.rsa.ssl.ciphers;

import com.rsa.ssl.CipherSuite;

/** The suite of a connection before its first handshake: no key exchange, cipher or MAC. */
public final class Null_With_Null_Null extends CipherSuite {
    public static final String NAME = "SSL_NULL_WITH_NULL_NULL";

    public Null_With_Null_Null() {
        super(NAME, false);
    }
}
