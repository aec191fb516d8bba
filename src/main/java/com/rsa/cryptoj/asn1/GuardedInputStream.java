package com.rsa.cryptoj.asn1;

import java.io.InputStream;

/**
 * Adds state-checking methods to InputStream.
 */
public abstract class GuardedInputStream extends InputStream {
    static final String CLOSED_MESSAGE = "Stream is closed.";

    public abstract boolean isClosed();
}
