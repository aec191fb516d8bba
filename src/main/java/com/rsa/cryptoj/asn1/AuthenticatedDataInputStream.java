package com.rsa.cryptoj.asn1;

import java.io.Closeable;
import java.io.IOException;

/**
 * Reads the content of one BER element whose bytes may be split over many nested chunks. It
 * returns -1 once the parser climbs back to the starting depth.
 */
public final class AuthenticatedDataInputStream extends GuardedInputStream{

    private final BerInputStream source;
    private final int sentinelLength;
    private final Closeable onClose;
    private boolean open = true;
    private byte[] pendingBuffer;
    private int pendingOffset;
    private boolean needsRefill = true;
    private boolean eof;

    @Override
    public int read() throws IOException {
         // Masking keeps the result in 0..255, so a 0xFF byte is not mistaken for end of stream.
         byte[] b = new byte[1];
         return read(b) == -1 ? -1 : b[0] & 0xFF;
    }

    @Override
    public int read(byte[] output, int off, int len) throws IOException {
        if (!open) {
            throw new IOException("Stream is closed.");
        }

        if (eof) {
            return -1;
        }

        //If the underlying data chunk has only a single block or if the stream ran out of
        //data but not as yet terminate the chunk.
        for (;;) {

            if (needsRefill) {

                assert(pendingBuffer == null);
                needsRefill = false;

                int nextBlockSize = source.nextBlockSize();

                // A block larger than len is buffered and handed out over several reads. For
                // example, a 100-byte block read with len 40 yields 40, 40 and 20. Smaller blocks
                // are copied straight into output.
                if (nextBlockSize > len) {
                    pendingBuffer = source.readBlock();
                    pendingOffset = 0;
                } else if (nextBlockSize > 0) {
                    source.readBlockInto(output,off);
                    return nextBlockSize;
                }
            }

            //Again due to the underlying lexer, we may get a source with no length info, even though
            // it definetly has some data left.
            if (pendingBuffer != null) {

                final int x = Math.min(pendingBuffer.length - pendingOffset, len);
                System.arraycopy(pendingBuffer, pendingOffset, output, off, x);
                pendingOffset += x;

                if (pendingOffset == pendingBuffer.length) {
                    pendingBuffer = null;
                    pendingOffset = 0;
                }

                return x;
            }

            if (source.hasContentStream()) {
                int read = source.read(output, off, len);

                if (read >= 0) {
                    return read;

                } else {
                    source.close();
                }
            }

            for (;;) {

                final int tagNo = source.getDepth();

                // Reaching the starting depth means all chunks are consumed. eof is set before
                // onClose, so later reads return -1 without closing again.
                if (tagNo == sentinelLength) {
                    eof = true;
                    if (onClose != null) onClose.close();
                    return -1;
                }

                // When nothing can be read at this level, the loop climbs the parser until a block
                // is available or the sentinel depth is reached.
                if (source.advance() || source.nextBlockSize() != 0) {
                    needsRefill = true;
                    break;
                }

                /**
                 * go back up the stack and read a block.
                 * We need to use this loop here to drain out all records from the stream without raising an error.
                 * */

            }
        }
    }

    public AuthenticatedDataInputStream(BerInputStream source, Closeable onClose) {
        this.source = source;
        this.onClose = onClose;
        // A constructed element nests its chunks one level deeper, so the end is detected one
        // level above its own depth.
        this.sentinelLength = source.getDepth() - (source.isConstructed() == true ? 1 : 0);
    }

    @Override
    public boolean isClosed() {
        return open;
    }

    @Override
    public void close() throws IOException {
        if (open) {
            try {
                // Closing early drains the rest, so the parser ends up past this element.
                if (eof != true) {
                    CmsUtil.drain(this);
                }
            } finally {
                open = false;
            }
        }
    }
}
