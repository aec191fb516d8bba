/*
 * Presents the content octets of an OCTET STRING as one byte stream by walking a BerInputStream,
 * whether the string is a single primitive segment or a constructed string of nested segments.
 * Reads copy from the current primitive segment. When that segment runs dry, the source is stepped
 * to the next segment until it returns to the depth recorded at construction. At that point the
 * optional Closeable is closed once, and later reads report end of stream.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.io.Closeable;
import java.io.IOException;

// Reads the content of a primitive or constructed OCTET STRING from a BER stream.
public final class IndefiniteLengthInputStream extends GuardedInputStream
{
    public IndefiniteLengthInputStream (BerInputStream source, Closeable closeable)
    {
        this.closeable = closeable;
        this.source = source;
        // For a constructed string the end is one level above the current depth, e.g. depth 3
        // gives 3 - 1 = 2; a primitive string ends at its own depth.
        this.endOffset = source.getDepth() - (source.isConstructed() ? 1 : 0);
    }

    @Override public int read() throws IOException
    {
        byte [] buffer = new byte[1];
        // The mask keeps bytes 0x80-0xFF positive, e.g. (byte)0xFF gives 255, so they cannot be
        // mistaken for the -1 end marker.
        return read(buffer) == -1 ? -1 : buffer[0] & 0xFF;
    }

    @Override public int read (byte[] buffer, int bufferOffset, int count)
        throws IOException
    {
        if (!open) throw new IOException("Stream is closed.");
        if (eof) return -1;

        while (true) {
            if (!source.isConstructed()) {
                int transferred = source.read(buffer, bufferOffset, count);
                if (transferred >= 0) return transferred;

                if (source.getDepth() == endOffset) {
                    finish();
                    return -1;
                }
            }

            // Advance to the next primitive segment; 4 is the OCTET STRING tag.
            do {
                if (!source.next() && source.getDepth() == endOffset) {
                    finish();
                    return -1;
                }

                if (source.getIdentifier() != 4) {
                    throw new CMSException();
                }
            } while (source.isConstructed());
        }
    }

    /**
     * Sets eof before closing, so a failing close still makes later reads and close treat the
     * stream as finished.
     */
    private void finish () throws IOException
    {
        eof = true;
        if (closeable != null) closeable.close();
    }

    @Override
    public boolean isClosed () { return open; }

    public void close() throws IOException
    {
        if (!open) return;
        try {
            // fully drain a stream before closing.
            if (!eof) CmsUtil.drain(this);
        }
        finally {
            open = false;
        }
    }

    private boolean eof;
    private boolean open = true;
    private final BerInputStream source;
    private final int endOffset;
    private final Closeable closeable;
}
