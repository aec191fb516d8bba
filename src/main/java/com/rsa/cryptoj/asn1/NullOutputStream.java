/*
 * Discards everything written to it. Closing it the first time also closes the optional Closeable
 * given at construction, and later closes do nothing.
 */
package com.rsa.cryptoj.asn1;

import java.io.Closeable;
import java.io.IOException;

public final class NullOutputStream extends GuardedOutputStream
{
    public NullOutputStream()
    {
        closeable = null;
    }

    public NullOutputStream(Closeable closeable)
    {
        this.closeable = closeable;
    }

    public void write(byte[] buffer) throws IOException
    {
    }

    public void write(byte[] buffer, int bufferOffset, int count) {   }

    public void write(int value) { }

    @Override
    public boolean isOpen() { return open; }

    public void close() throws IOException
    {
        if (open) {
            // open is cleared first, so a second close skips the Closeable even if the first call
            // threw from it.
            open = false;
            if (closeable != null) closeable.close();
        }
    }

    private boolean open = true;
    private final Closeable closeable;
}
