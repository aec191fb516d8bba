/*
 * Passes bytes read from a source stream through to the caller and feeds each one, in the order
 * read, into a MacEngine. Closing finalises the engine and stores its output for getResult. The
 * engine only sees bytes the caller actually reads, so the caller must read to end of stream
 * before close for the result to cover the whole source.
 */
package com.rsa.cryptoj.asn1;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class CipherInputStreamImpl extends GuardedInputStream
{
    public int read() throws IOException
    {
        if (!open) {
            throw new IOException("Stream is closed.");
        }

        int read = source.read();
        if (read == -1) {
            return -1;
        }
        cipher.engineUpdate((byte)read);
        return read;
    }

    public int read(byte [] buffer, int bufferOffset, int count)
            throws IOException
    {
        if (!open) {
            throw new IOException("Stream is closed.");
        }

       int read = source.read(buffer, bufferOffset, count);
        if (read == -1) {
            return -1;
        }
        // Only the bytes actually read go to the engine, so a short read of 3 out of 10 requested
        // bytes updates it with just those 3.
        cipher.engineUpdate(buffer, bufferOffset, read);
        return read;
    }

    public CipherInputStreamImpl (InputStream source, MacEngine cipher, Closeable underlying)
    {
        this.source = source;
        this.cipher = cipher;
        this.underlying = underlying;
    }

    @Override
    public boolean isClosed () { return open; }

    public byte[] getResult ()
    {
        if (open) throw new RuntimeException("Channel is still open");

        return result;
    }

    public void close() throws IOException
    {
        if (open) {
            // Cleared before engineDoFinal, so a failing finalisation still leaves the stream
            // closed, and getResult then returns null instead of throwing.
            open = false;
            try {
                result = cipher.engineDoFinal();
                source.close();
            }
            finally {
                if (underlying != null) {
                    try { underlying.close(); }
                    catch (IOException e) { }
                }
            }
        }
    }

    private boolean open = true;
    private final InputStream source;
    private MacEngine cipher;
    private final Closeable underlying;
    private byte[] result;
}
