package com.rsa.sslj.asn1;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

/**
 * Provides sequential access to BER data.
 *
 */
public final class BerInputStream extends InputStream implements AutoCloseable {

    /** Value for BER length when the length is indefinite. */
    public static final long INDEFINITE_LENGTH = -1L;

    // Masks
    /** Masks an unsigned byte */
    private static final int BYTE_MASK = 0xff;
    /** Value of bits 1-5 of the identifier octet that marks a long-form tag. */
    private static final int LONG_TAG_MARKER = 31;
    /** Bit 6 of the identifier octet, set when the encoding is constructed. */
    private static final int CONSTRUCTED_BIT = 32;

    // Bit shifts
    private static final int TAG_SHIFT = 6;
    /** Number of bits to shift the identifier octet to decode the tag class. */
    private static final int CLASS_SHIFT = 6;

    // Limits
    /** Length of the buffer to store an entire header. */
    private static final int HEADER_BUFFER_SIZE = 15;
    /** Maximum nesting level of constructed values which will be honored. */
    private static final int MAX_NESTING_DEPTH = 100;
    /** Number of bytes to read at a time when skipping primitive data. */
    private static final int COPY_BUFFER_SIZE = 4096;
    /** Maximum length which can be encoded in the short form */
    private static final int MAX_SHORT_LENGTH = 127;
    /** Maximum length of content for a primitive value */
    private static final long MAX_PRIMITIVE_LENGTH = 1L << 30;
    private static final int MAX_TAG_OCTETS = 3;
    private static final int MAX_LENGTH_OCTETS = 9;

    /** Underlying input source */
    private final InputStream input;
    /** Buffer for reading and decoding the header of the current value */
    private final byte[] header = new byte[HEADER_BUFFER_SIZE];
    /** Number of bytes in {@link #header} */
    private int headerLength = 0;
    /** Current position in {@link #header} */
    private int headerPos = 0;
    /** Current level of constructed nesting */
    private int depth = 0;
    /** End positions for nested constructed values */
    private final long[] endStack = new long[MAX_NESTING_DEPTH];
    /** Position where current nested constructed value ends. */
    private long parentEnd = INDEFINITE_LENGTH;
    /** Buffer for skipping over value bytes */
    private byte[] skipBuffer;
    /** Whether the content of the current primitive value may be read. */
    private boolean open;
    /** Class of the encoded value. */
    private int tagClass;
    /** Whether the value is constructed. */
    private boolean constructed;
    /** Tag number of the encoded value */
    private int tagNumber;
    /** Content length of the encoded value */
    private long contentLength;
    /** Whether the header of the current value uses the minimal encoding. */
    private boolean canonical;
    /** Number of content bytes of the current primitive value not yet read. */
    private int remaining;
    /** Number of bytes consumed from the input. */
    private long position;

    /**
     * Copies the header bytes of the current BER Data Value to
     * <code>sink</code>.
     * 
     * @param sink
     *            array to which the header bytes should be written.
     * @param offset
     *            position in <code>sink</code> at which to start writing.
     * @return the number of bytes written.
     */
    public int copyHeader(byte[] sink, int offset) {
        System.arraycopy(header, 0, sink, offset, headerLength);
        return headerLength;
    }

    /** Returns the tag class of the current BER Data Value. */
    public int getTagClass() {
        return tagClass;
    }

    @Override
    public int read() throws IOException {
        if (!open)
            throw new IOException();
        if (remaining == 0)
            return -1;
        int ret = input.read();
        if (ret == -1)
            throw new EOFException("Unexpected EOF");
        remaining--;
        position++;
        return ret;
    }

    /**
     * Create a new {@link BerInputStream} from an {@link InputStream}.
     * <p>
     * The {@link BerInputStream} will be subject to blocking/buffering
     * behavior of the underlying InputStream.
     * 
     * @param in
     *            {@link InputStream} from which the BER encoded data is to be
     *            read.
     * @return The new BerInputStream.
     */
    public static BerInputStream fromStream(InputStream in) {
        return new BerInputStream(in);
    }

    /**
     * Writes the bytes of the current header to the {@link ByteBuffer} b,
     * beginning at the ByteBuffer's current position, and then increments the
     * position by the number of bytes so written.
     * 
     * @param b
     *            the {@link ByteBuffer} to write header bytes to.
     */
    public void putHeader(ByteBuffer b) {
        b.put(header, 0, headerLength);
    }

    /**
     * Read content data.  Reads up to <code>len</code> bytes of data from
     * this InputStream into <code>b</code>.
     * <p>
     * This method will read bytes to satisfy the request or up to the number of
     * bytes remaining to the end of the current value, whichever is less.
     * 
     * @return The total number of bytes read into buffer <code>b</code>, or
     *         -1 if there is no more data because the end of the current value
     *         is reached.
     * @throws IOException
     * 
     * @see #read()
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (!open)
            throw new IOException();
        int content_remaining = remaining;
        if (content_remaining == 0)
            return -1;
        if (len > content_remaining)
            len = content_remaining;
        int ret = input.read(b, off, len);
        if (ret == -1)
            throw new EngineRuntimeException("Unexpected EOF");
        remaining -= ret;
        position += ret;
        return ret;
    }

    /**
     * Create a new BER input stream reading from a {@link ByteBuffer}.
     * <p>
     * As with all {@link BerInputStream}s this input will be forward-only.
     * 
     * @param buffer
     *            ByteBuffer containing a BER encoding.
     * @return BerInputStream
     */
    public static BerInputStream fromBuffer(ByteBuffer buffer) {
        return new BerInputStream(new ByteBufferInputStream(buffer));
    }

    /**
     * Attempt to fill the header buffer with more data from the input.
     * 
     * @return true if at least fill bytes are available, false if
     * end-of-file was encountered.
     */
    private boolean fillBuffer(int fill, int doneFill) throws IOException {
        assert fill > 0 && doneFill > 0 && fill <= doneFill;
        if (headerLength - headerPos >= fill) {
            return true;
        }
        int target = headerLength + fill;
        do {
            int i;
            try {
                i = input.read(header, headerLength, doneFill);
                if (i == -1)
                    return false;
                headerLength += i;
            } catch (ArrayIndexOutOfBoundsException e) {
                return false;
            }
            doneFill -= i;
        } while (headerLength < target);
        return true;
    }

    /**
     * Create a BER input stream reading from a channel.
     * 
     * A BER encoding read from a {@link ReadableByteChannel} will have a blocking
     * behavior determined by the behavior of the channel itself.
     * 
     * @param in
     * @return BerInputStream
     */
    public static BerInputStream fromChannel(ReadableByteChannel in) {
        return new BerInputStream(Channels.newInputStream(in));
    }

    /**
     * Create a BER input stream reading from a bytearray.
     * 
     * The provided byte array should not be modified after it is passed to this
     * method.
     * 
     * @param b byte array
     * @return BerInputStream
     */
    public static BerInputStream fromBytes(byte[] b) {
        return new BerInputStream(new ByteArrayInputStream(b));
    }

    /**
     * Read bytes from the input into the header buffer, throwing an
     * EOFException if end-of-file is reached first.
     * 
     * @param fill minimum number of bytes to read
     * @param doneFill maximum number of bytes to read
     * @throws IOException
     */
    private void ensureBytes(int fill, int doneFill) throws IOException {
        requireBytes(fill, doneFill, true);
    }

    /**
     * Advance to the beginning of the next BER Data Value in the input.
     * <p>
     * This method is stateful and is not safe for concurrent access.
     * 
     * <p>
     * Any unread content of the current primitive value is skipped. If the
     * next value is a constructed value then its nested values are accessible
     * with successive calls to this method. When the end of a constructed
     * value is reached, <code>false</code> is returned and the next call
     * continues in the enclosing context.
     * 
     * <p>
     * When the end of the BER input is reached at the top level,
     * <code>false</code> is returned.
     * 
     * @return
     *      true if a BER Data Value was located. The stream is then positioned
     *      at the content octets of the BER Data Value and, for a primitive
     *      value, the content can be read from this stream.
     * 
     * @throws EOFException
     *             if the end of the input is reached inside a nested value or
     *             inside a header.
     * @throws IOException
     * @throws EngineRuntimeException
     *             if an illegal BER encoding is encountered, such as an end
     *             marker in a definite-length encoded nested value, or if the
     *             maximum nesting depth is exceeded.
     * @see #getHeader()
     * @see #putHeader(java.nio.ByteBuffer)
     * @see #copyHeader(byte[], int)
     * @see #getHeaderLength()
     * @see #readContent()
     * @see #readContentBuffer()
     */
    public boolean advance() throws IOException {
        close();
        headerPos = 0;
        headerLength = 0;
        tagClass = 0;
        constructed = false;
        tagNumber = 0;
        contentLength = 0L;
        canonical = false;
        assert parentEnd == INDEFINITE_LENGTH || depth > 0;
        if (parentEnd != INDEFINITE_LENGTH) {
            if (position == parentEnd) {
                parentEnd = endStack[--depth];
                return false;
            }
            if (position > parentEnd)
                throw new EngineRuntimeException("Nested BER Data Value" +
                    " straddles end of definite length encoded constructed" +
                    " value.");
        }
        try {
            if (!requireBytes(1, 2, depth > 0)) {
                // Skip over the header bytes which were consumed.
                position += headerLength;
                return false;
            }
            // Assume a minimal encoding until shown otherwise.
            canonical = true;
            readTag();
            readLength();
            assert headerLength == headerPos;
        } catch (Throwable ex) {
            // Skip over the header bytes which were consumed.
            position += headerLength;
            throw ex;
        }
        long content_start = position + headerLength;
        position = content_start;
        long saveParentEnd = parentEnd;
        if (saveParentEnd != INDEFINITE_LENGTH) {
            if (contentLength != INDEFINITE_LENGTH) {
                long end = content_start + contentLength;
                // Ensure that this content doesn't run past its parent
                if (end > saveParentEnd) {
                    throw new EngineRuntimeException("Nested BER Data" +
                        " Value straddles end of definite length encoded" +
                        " constructed value.");
                }
            }
        }
        if (constructed) {
            if (depth < MAX_NESTING_DEPTH) {
                endStack[depth++] = saveParentEnd;
            } else {
                throw new EngineRuntimeException("Maximum nested ASN.1" +
                    " constructed value depth exceeded.");
            }
            if (contentLength == INDEFINITE_LENGTH)
                parentEnd = INDEFINITE_LENGTH;
            else
                parentEnd = content_start + contentLength;
        } else if (tagClass == 0 &&
                tagNumber == 0 && contentLength == 0) {

            if (!canonical)
                throw new EngineRuntimeException("Incorrectly encoded" +
                    " constructed value end marker.");
            if (saveParentEnd != INDEFINITE_LENGTH)
                throw new EngineRuntimeException("Unexpected end marker" +
                    " in definite length encoded constructed value.");
            if (depth == 0)
                throw new EngineRuntimeException("Unexpected end marker" +
                    " at beginning of encoded value.");
            parentEnd = endStack[--depth];
            return false;
        } else {
            if (contentLength > MAX_PRIMITIVE_LENGTH) {
                throw new EngineRuntimeException("Primitive content too" +
                    " large: " + contentLength);
            }
            open = true;
            remaining = (int)contentLength;
        }
        return true;
    }

    /**
     * Fill the header buffer from the input. If <i>required</i> is true then
     * an EOFException will be thrown if fewer than <i>fill</i> bytes were
     * available.
     * 
     * @param fill
     *            minimum number of bytes to read
     * @param doneFill
     *            maximum number of bytes to read
     * @return true if at least <i>fill</i> bytes were read, false if
     *         end-of-file was reached after fewer than <i>fill</i> bytes.
     * @throws IOException
     *             if reading the input fails
     */
    private boolean requireBytes(int fill, int doneFill, boolean required)
            throws IOException {
        boolean ret = fillBuffer(fill, doneFill);
        if (!ret && required) {
            throw new EOFException(
                    "Premature EOF on BER Channel.");
        }
        return ret;
    }

    /**
     * Instantiate a BerInputStream.
     * 
     * @param in
     */
    private BerInputStream(InputStream in) {
        input = in;
    }

    /**
     * Read the ASN.1 tag from the header buffer.
     * 
     * When this method is called, the {@link #header} buffer is expected
     * to contain at least the first octet of the header. This method will
     * process the available buffer and move the position forward past the
     * consumed bytes.
     * 
     */
    private void readTag() throws IOException {
        int tagOctets = 0;
        assert headerPos < headerLength;
        int b = header[headerPos++];
        tagClass = (b >> CLASS_SHIFT) & 3;
        constructed = (b & CONSTRUCTED_BIT) != 0;
        int tag = b & LONG_TAG_MARKER;
        if (tag == LONG_TAG_MARKER) {
            tag = 0;
            for (;;) {
                // We will ignore anything >32 bits
                if (tag > 0xffffff || tagOctets >= 5)
                    throw new EngineRuntimeException("Maximum tag value" +
                        " exceeded for BER Data Value.");
                ensureBytes(1, 2);
                byte next = header[headerPos++];
                tag = (tag << 7) | (next & 0x7f);

                if (tag == 0) {
                    /*
                     * Non-canonical encoding of long tag form: leading tag
                     * octet has a value of zero.
                     */
                    canonical = false;
                }
                tagOctets++;
                if (next >= 0)
                    break;
            }
            if (tag < LONG_TAG_MARKER) {
                /* tag should not be encoded in long tag encoding */
                canonical = false;
            }
        }
        tagNumber = tag;
    }

    /**
     * Read ASN.1 length bytes from the header buffer and store the parsed
     * length. This method will process the available buffer and move the
     * position forward past the consumed bytes.
     */
    private void readLength() throws IOException {
        ensureBytes(1, 1);
        int octet = header[headerPos++];
        long length;
        if (octet >= 0) {  // Short form
            contentLength = octet;
            return;
        } else {  // Long form (octet & 0x7f octets follow)
            octet &= MAX_SHORT_LENGTH;
            if (octet == 0) {
                if (constructed) {
                    /*
                     * Indefinite length form: length octets = 0x80. Can only use indefinite
                     * length encoding with constructed encoded values
                     */
                    canonical = false;
                    length = INDEFINITE_LENGTH;
                } else {
                    throw new EngineRuntimeException("Encountered primitive" +
                        " BER Data Value with indefinite length.");
                }
            } else {
                /*
                 * At most eight length octets fit into a long.
                 */
                if (octet > 8)
                    throw new EngineRuntimeException(
                            "Too many octets supplied for length of BER Data"
                            + " Value. (Number of octets = "
                            + octet + ", Depth = " + depth +
                            ", Position = " + position + ")");
                ensureBytes(octet, octet);
                length = header[headerPos++] & BYTE_MASK;

                if (length == 0) {
                    /* leading length octet of zero is not minimal */
                    canonical = false;
                }
                while (--octet > 0) {
                    length = (length << 8) | (header[headerPos++] & BYTE_MASK);
                }
                if (length < 0) {
                    BigInteger len = BigInteger.valueOf(length & 0x7fffffffffffffffL)
                        .setBit(63);
                    throw new EngineRuntimeException(
                            "BER Data Value content too long. "
                            + "(BER Data Value Length = "
                            + len + ", Depth = " + depth +
                            ", Position = " + position + ")");
                }
                if (length <= MAX_SHORT_LENGTH) {
                    /* Length <= 127 can be encoded in short form */
                    canonical = false;
                }
            }
        }
        contentLength = length;
    }

    /**
     * Returns true if the encoded BER Data Value was a constructed value, and
     * false otherwise.
     * 
     * @return whether the current BER Data Value is constructed.
     */
    public boolean isConstructed() {
        return constructed;
    }

    @Override
    public void close() throws IOException {
        open = false;
        if (remaining > 0) {
            byte[] sb = skipBuffer;
            if (sb == null) {
                sb = new byte[COPY_BUFFER_SIZE];
                skipBuffer = sb;
            }

            int requested = sb.length;
            int bytes_left;
            do {
                if (remaining < requested)
                    requested = remaining;
                int i = input.read(sb, 0, requested);
                if (i == -1)
                    throw new EOFException("Unexpected EOF");
                bytes_left = (remaining -= i);
                position += i;
            } while (bytes_left > 0);
        }
    }

    /**
     * Return the tag number of the current BER Data Value.
     * 
     * @return the tag number.
     */
    public int getTagNumber() {
        return tagNumber;
    }

    public int getIdentifier() {
        return Asn1Utils.makeTag(getTagClass(), getTagNumber());
    }

    /**
     * Returns the length of the current encoded BER Data Value.
     * 
     * Returns {@link #INDEFINITE_LENGTH} for a BER Data Values
     * with an indefinite length.
     */
    public long getContentLength() {
        return contentLength;
    }

    /**
     * Returns the length of the header for the current BER Data Value.
     * 
     * @return the length of the header.
     */
    public int getHeaderLength() {
        return headerLength;
    }

    /**
     * Returns a copy of the header for the current BER Data Value.
     * 
     * @return array of header bytes.
     */
    public byte[] getHeader() {
        byte[] result = new byte[headerLength];
        System.arraycopy(header, 0, result, 0, headerLength);
        return result;
    }

    /**
     * Returns a ByteBuffer wrapping a copy of the bytes of the current BER
     * Data Value header.
     * 
     * @return header ByteBuffer
     */
    public ByteBuffer getHeaderBuffer() {
        return ByteBuffer.wrap(getHeader());
    }

    /**
     * @return flag indicating whether the header of the current encoded BER
     *         Data Value uses minimal length encoding and the minimal encoding
     *         form.
     */
    public boolean isCanonical() {
        return canonical;
    }

    /**
     * Returns the number of bytes consumed by this {@link BerInputStream}.
     * 
     * @return the position in the input stream.
     */
    public long getPosition() {
        return position;
    }

    /**
     * Returns the nesting depth of the current BER Data Value.
     * 
     * <code>depth==0</code> is the top level of the encoded data.
     * 
     * @return nesting depth of the current BER Data Value.
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Return the remaining content octets of this BER Data Value.
     * 
     * @return byte array
     * @throws IOException
     * @throws EngineRuntimeException
     */
    public byte[] readContent() throws IOException {
        byte[] result = new byte[remaining];
        int total_read = 0;
        try {
            int requested;
            while ((requested = result.length - total_read) > 0) {
                int i = input.read(result, total_read, requested);
                if (i == -1)
                    throw new EngineRuntimeException("Unexpected EOF");
                total_read += i;
            }
        } finally {
            position += total_read;
            remaining -= total_read;
        }
        return result;
    }

    /**
     * Return the content octets of this BER Data Value as a {@link ByteBuffer}.
     * 
     * This method is equivalent to {@link #readContent()} but wraps the result
     * in a {@link ByteBuffer}.
     * 
     * @return new ByteBuffer containing the octets of this BER Data Value.
     * @throws IOException
     * @throws EngineRuntimeException
     */
    public ByteBuffer readContentBuffer() throws IOException {
        return ByteBuffer.wrap(readContent());
    }

    public boolean isOpen() {
        return open;
    }

}
