package com.rsa.cryptoj.asn1;

import java.io.InputStream;

/**
 * Adds state-checking methods to InputStream.
 */
public abstract class GuardedInputStream extends InputStream {
    static final String CLOSED_MESSAGE = "Stream is closed.";

    public abstract boolean isClosed();

    /** isClosed() under the name the CMS readers use: both answer whether the stream is still open. */
    public boolean isOpen() {
        return isClosed();
    }
}
