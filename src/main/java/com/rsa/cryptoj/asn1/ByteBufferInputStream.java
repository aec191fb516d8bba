/*
 * Adapts a ByteBuffer to the InputStream API by reading straight from the buffer passed in, so
 * each read moves that buffer's position forward. A flag cleared by close makes later reads fail.
 * A single-byte read then throws ClosedChannelException, while an array read throws a plain
 * IOException.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

/**
 * Wraps a {@code ByteBuffer} in an {@link java.io.InputStream}.
 *
 */
public class ByteBufferInputStream extends InputStream implements AutoCloseable {

    private boolean open = true;
    private final ByteBuffer buffer;

    /** {@inheritDoc} */
    public int read() throws IOException {
        if (!open) {
            throw new ClosedChannelException();
        } else if (!buffer.hasRemaining()) {
            return -1;
        }
        // The mask turns a negative byte such as -1 into 255, so -1 is returned only at end of
        // buffer.
        return buffer.get() & 0xFF;
    }

    /** {@inheritDoc} */
    public int read(final byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    /** {@inheritDoc} */
    public int read(final byte[] b, final int off, final int len) throws IOException {
        if (!open) {
            throw new IOException();
        } else if (!buffer.hasRemaining()) {
            // -1 is returned whenever nothing remains, even when len is 0.
            return -1;
        }

        final int count;
        final int rem = buffer.remaining();
        // With 10 bytes left and len 4, the limit is narrowed to position+4, 4 bytes are copied
        // and the old limit is put back. With 3 left, all 3 are copied and 3 is returned.
        if (rem > len) {
            final int lim = buffer.limit();
            ((Buffer) buffer).limit(buffer.position() + len);
            buffer.get(b, off, len);
            ((Buffer) buffer).limit(lim);
            count = len;
        } else {
            buffer.get(b, off, rem);
            count = rem;
        }

        return count;
    }

    /**
     * @param buffer the buffer to read from.
     */
    public ByteBufferInputStream(final ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Closes this stream; later reads throw an {@code IOException}.
     */
    public void close() {
        open = false;
    }
}
