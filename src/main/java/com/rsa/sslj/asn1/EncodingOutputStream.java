/*
 * Wraps an Asn1Encoder so that bytes written as a stream come out as a constructed element made of
 * primitive chunks. The constructor opens the constructed element, and each non-empty write emits
 * one primitive chunk with the given tag. Close ends the element and then closes an optional
 * Closeable, so close must follow the last write, and any write after it fails.
 */
package com.rsa.sslj.asn1;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public class EncodingOutputStream extends OutputStream implements AutoCloseable
{
    @Override
    public void write(final int b) throws IOException {
        write(new byte[] { (byte)b }, 0, 1);
    }

    /** True if the stream is open, false otherwise. */
    private boolean open;

    private final int tag;
    private final Asn1Encoder sink;
    private final Closeable closeable;

    public EncodingOutputStream(final int context,
                                final int tag,
                                final Asn1Encoder encoder) {
        this(context, tag, encoder, null);
    }

    public EncodingOutputStream(final int context, final int tag,
                                final Asn1Encoder encoder,
                                final Closeable closeable) {
        open = true;
        this.tag = tag;
        this.sink = encoder;
        this.closeable = closeable;
        // A context of -1 means there is no override, so the outer element takes the chunk tag
        // itself; the length argument passed is -1L.
        encoder.beginConstructed(context == -1 ? tag : context, -1L);
    }

    @Override
    public void write(final byte[] b) throws IOException {
        this.write(b, 0, b.length);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        if (!open) {
            throw new IOException();
        }
        // Zero-length writes emit no chunk, so an empty stream yields only the begin and the end
        // of the constructed element.
        if (len != 0) {
            sink.primitive(tag, b, off, len);
        }
    }

    @Override
    public void close() throws IOException {
        // The flag makes a second close a no-op, so endConstructed and the Closeable each run
        // once.
        if (open) {
            open = false;
            sink.endConstructed();
            if (null != closeable) {
                closeable.close();
            }
        }
    }
}
