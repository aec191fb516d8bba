/*
 * Abstract OutputStream base that leaves subclasses to report open state through isOpen, sharing
 * two status messages.
 */
package com.rsa.cryptoj.asn1;

import java.io.OutputStream;

/**
 * Adds state-checking methods to OutputStream.
 */
public abstract class GuardedOutputStream extends OutputStream {
    static final String STILL_OPEN_MESSAGE = "Stream is still open";
    static final String CLOSED_MESSAGE = "Stream is closed.";

    public abstract boolean isOpen();
}
