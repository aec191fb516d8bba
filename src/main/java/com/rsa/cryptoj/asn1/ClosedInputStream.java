package com.rsa.cryptoj.asn1;

import java.io.Closeable;
import java.io.IOException;

/**
 * Always at end of data. Its only job is to close the given Closeable, on the first close only.
 */
public final class ClosedInputStream extends GuardedInputStream
{
    public int read ()
    {
        return -1;
    }

    public int read (byte[] buffer, int bufferOffset, int count)
    {
        return -1;
    }

    public ClosedInputStream(Closeable closeable)
    {
        this.closeable = closeable;
    }

    @Override
    public boolean isClosed () { return open; }

    public void close() throws IOException
    {
        if (open) {
            open = false;
            // closeable must be non-null here, because this constructor never substitutes one.
            closeable.close();
        }
    }

    private boolean open = true;
    private final Closeable closeable;
}
