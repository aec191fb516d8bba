/*
 * Reads a BER-encoded byte source one element at a time: next() parses each tag and length into
 * fields and tracks where every enclosing constructed value must end, using a stack of saved end
 * offsets. For a primitive element, the content is then read through this object's own read
 * methods or readContent, and next() or close() skips whatever is left unread. next() returns
 * false when the current constructed value ends, or when input runs out at the top level. Each
 * header's raw bytes are kept so callers can copy them or take them back as blocks, and each
 * header is checked for minimal DER form.
 */
package com.rsa.cryptoj.asn1;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

/**
 * An input stream that consumes BER encoded data.
 */
public final class BerInputStream extends InputStream implements AutoCloseable {
    /**
     * 15 is the longest header accepted: 1 identifier byte, up to 5 high-form tag octets, 1 length
     * byte and up to 8 length octets.
     */
    private static final int HEADER_MAX_SIZE = 15;
    private static final int CLOSE_BUFFER_SIZE = 4096;
    private static final int TAG_NUMBER_MASK = 0x1F;
    private static final int CONSTRUCTED_BIT = 0x20;
    private static final int TAG_CLASS_SHIFT = 6;
    private static final int SHORT_LENGTH_MASK = 0x7F;
    private static final int BYTE_MASK = 0xFF;
    /**
     * Primitive content above this is rejected, so the later cast of the length to int cannot
     * overflow.
     */
    private static final long MAX_CONTENT_LENGTH = 1024L * 1024L * 1024L; // 1Gb
    /**
     * Deepest nesting of constructed values allowed before pushEnd throws.
     */
    private static final int MAX_DEPTH = 128;
    /**
     * The high-form tag loop allows MAX_TAG_OCTETS + 2 = 5 octets.
     */
    private static final int MAX_TAG_OCTETS = 3;
    private static final int MAX_LENGTH_OCTETS = 8;
    private static final String MAX_DEPTH_MESSAGE = "Maximum nested ASN.1 constructed value depth exceeded.";

    private static final String NESTED_LENGTH_MESSAGE = "Nested BER Data Value extends past the end of a surrounding constructed value.";

    /**
     * Value of contentLength for an indefinite-length constructed element.
     */
    public static final long UNKNOWN_LENGTH = -1;
    private final InputStream source;
    private final byte[] headerBuffer = new byte[HEADER_MAX_SIZE];
    private int headerLength = 0;
    private int headerPos = 0;
    private int tagClass;
    private boolean constructed;
    private int tagNumber;
    private long contentLength;
    private boolean strictEncoding;
    private boolean contentReady;
    private int remainingContent;
    /**
     * Absolute count of bytes consumed from source, headers and content together; compared against
     * definiteEnd and enclosingEnd.
     */
    private long position;
    private int depth = 0;
    /**
     * Saved end limits of enclosing constructed values, one per depth; starts at 8 entries and
     * doubles as needed.
     */
    private long[] endStack = new long[MAX_LENGTH_OCTETS];
    /**
     * Offset where the innermost definite-length constructed value ends, or -1 when it is
     * indefinite or there is none.
     */
    private long definiteEnd = -1;
    /**
     * Furthest offset any nested element may reach, or -1 when unbounded; for an indefinite value
     * inside a bounded one it is 2 less than the parent's bound.
     */
    private long enclosingEnd = -1;
    /**
     * Header bytes of the current element (or end marker) not yet handed out as a block: the
     * blocks give a constructed value's encoding again, headers and end markers included, with
     * the primitives' content read in between.
     */
    private int headerUnread;


    /**
     * The caller's buffer must have room for getHeaderLength() bytes from offset.
     */
    public int copyHeader(byte[] buffer, int offset) {
        System.arraycopy(headerBuffer, 0, buffer, offset, headerLength);
        return headerLength;
    }


    public int getTagClass() {
        return tagClass;
    }

    @Override
    public int read() throws IOException {
        // Content is readable only after next() stops on a primitive, and only until close() or
        // the next next().
        if(!contentReady)
            throw new IOException();
        if(remainingContent == 0)
            return -1;
        int value = source.read();
        if(value == -1) {
            throw new EOFException("Unexpected EOF");
        }
        remainingContent--;
        position++;
        return value;
    }

    public static BerInputStream forStream(InputStream source) {
        return new BerInputStream(source);
    }

    public void putHeader(ByteBuffer b) {
        b.put(headerBuffer, 0, headerLength);
    }


    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if(!contentReady)
            throw new IOException();
        if(remainingContent == 0)
            return -1;
        // Clamping keeps a read from running into the following element's header.
        if(length > remainingContent)
            length = remainingContent;
        int bytesRead = source.read(buffer, offset, length);
        if(bytesRead == -1) {
            throw new Asn1Exception("Unexpected EOF");
        }
        remainingContent -= bytesRead;
        position += bytesRead;
        return bytesRead;
    }

    public static BerInputStream forBuffer(ByteBuffer buffer) {
        return new BerInputStream(new ByteBufferInputStream(buffer));
    }

    /**
     * Returns true at once if enough unread header bytes are buffered; otherwise it reads until
     * the buffer has grown by minBytes, taking up to maxBytes per call so one read can also pick
     * up a following byte. A read past the header buffer's end, or end of input, gives false.
     */
    private boolean tryFillBytes(int minBytes, int maxBytes) throws IOException {
        assert minBytes > 0 && maxBytes > 0 && minBytes <= maxBytes;
        int currentAvailableBytes = headerLength - headerPos;
        if(currentAvailableBytes >= minBytes)
            return true;
        int bytesQueried = headerLength + minBytes;
        int read;
        do {
            try {
                read = source.read(headerBuffer, headerLength, maxBytes);
            }
            catch(ArrayIndexOutOfBoundsException ignored) {
                return false;
            }
            if(read == -1) {
                return false;
            }
            headerLength += read;
            maxBytes -= read;
        } while(headerLength < bytesQueried);
        return true;
    }

    public static BerInputStream forChannel(ReadableByteChannel input) {
        return new BerInputStream(Channels.newInputStream(input));
    }

    public static BerInputStream forBytes(byte[] buffer) {
        return new BerInputStream(new ByteArrayInputStream(buffer));
    }

    /**
     * Same as tryFillBytes, except failure throws EOFException.
     */
    private void requireBytes(int minBytes, int maxBytes) throws IOException {
        fillBytes(minBytes, maxBytes, true);
    }

    /**
     * Moves to the next element: skips leftover content, parses the header and updates nesting
     * state. Returns false, without reading a header, when position has reached the current
     * definite-length end; also on an end-of-contents marker and on clean end of input at depth 0.
     */
    public boolean next() throws IOException {
        close();
        headerPos = 0;
        headerLength = 0;
        tagClass = 0;
        constructed = false;
        tagNumber = 0;
        contentLength = 0;
        strictEncoding = false;
        headerUnread = 0;
        if(position == definiteEnd) {
            popEnd();
            return false;
        }
        try {
            // This just makes sure we have the tag byte and length byte.
            // (assuming that all tags so far encoded have only 1 byte)
            if(!fillBytes(1, 2, depth > 0)) {
                return false;
            }
            // Starts as DER and readTag or readLength clear it on any non-minimal form.
            strictEncoding = true;
            readTag();
            readLength();
            assert headerLength == headerPos;
        }
        finally {
            // Done in finally so position and the block count still cover header bytes consumed
            // when parsing throws.
            position += headerLength;
            headerUnread = headerLength;
        }

        // End markers and indefinite lengths are exempt; any other element must end within
        // enclosingEnd. Example: enclosingEnd 50, header ends at 45, length 10 gives 55 and
        // throws.
        if(enclosingEnd != -1 && contentLength != -1
                && (constructed || tagClass != 0 || tagNumber != 0 || contentLength != 0)) {
            if(position + contentLength > enclosingEnd)
                throw new Asn1Exception(NESTED_LENGTH_MESSAGE);
        }

        if(constructed) {
            // Saves the parent's limits before this element replaces them.
            pushEnd();
            if(contentLength == -1) {
                definiteEnd = -1;
                if(enclosingEnd != -1) {
                    // Example: parent ends at 100 and the child's header ends at 10, so the
                    // child's content may run to 98, leaving 2 bytes for its own 00 00 marker.
                    enclosingEnd -= 2; // Reserve only enough space for end marker at level below
                    if(position > enclosingEnd)
                        throw new Asn1Exception(NESTED_LENGTH_MESSAGE);
                }
            }
            else {
                // We want to check the limit for the constructed type
                // If the content of the constructed type is larger than the parent.
                definiteEnd = position + contentLength;
                enclosingEnd = definiteEnd;
            }
        }
        else {
            // An all-zero header is the end-of-contents marker.
            if(tagClass == 0 && tagNumber == 0 && contentLength == 0) {
                // An end marker written with a high-form tag or long-form length has
                // strictEncoding cleared and is rejected here.
                if(!strictEncoding)
                    throw new Asn1Exception("Incorrectly encoded constructed value end marker.");
                if(definiteEnd != -1)
                    throw new Asn1Exception("Unexpected end marker in definite length encoded constructed value.");
                popEnd();
                return false;
            }
            if(contentLength > MAX_CONTENT_LENGTH) {
                throw new Asn1Exception("Primitive content too large: " + contentLength);
            }
            contentReady = true;
            // Safe cast because contentLength was just checked against 1 GiB.
            remainingContent = (int)contentLength;
        }

        return true;
    }

    private boolean fillBytes(int minBytes, int maxBytes, boolean required) throws IOException {
        boolean result = tryFillBytes(minBytes, maxBytes);
        if(!result && required)
            throw new EOFException("Premature EOF on BER Channel.");
        return result;
    }

    private BerInputStream(InputStream source) {
        this.source = source;
    }

    /**
     * Encodes the parent's limits as one long: a definite end as itself, an indefinite value
     * inside a bound as the negated bound, and -1 for no bound.
     */
    private void pushEnd() {
        if(depth >= MAX_DEPTH)
            throw new Asn1Exception(MAX_DEPTH_MESSAGE);
        if(depth >= endStack.length) {
            growEndStack();
        }
        long end = definiteEnd;
        if(end == -1) {
            if(enclosingEnd != -1)
                end = -enclosingEnd;
            else
                end = -1;
        }
        endStack[depth++] = end;
    }

    private void growEndStack() {
        long[] oldStack = endStack;
        int newLength = oldStack.length * 2;
        long[] newStack = new long[newLength];
        System.arraycopy(oldStack, 0, newStack, 0, depth);
        endStack = newStack;
    }

    /**
     * Restores limits saved by pushEnd; a negative entry other than -1 means indefinite with a
     * bound, so definiteEnd becomes -1 and the bound is negated back.
     */
    private void popEnd() {
        if(depth == 0)
            throw new Asn1Exception("Unexpected end marker at top level.");
        long lastEnd = endStack[--depth];
        if(lastEnd < 0 && lastEnd != -1) {
            definiteEnd = -1;
            lastEnd = -lastEnd;
        }
        else {
            definiteEnd = lastEnd;
        }
        enclosingEnd = lastEnd;
    }

    private void readTag() throws IOException {
        assert headerPos < headerLength;
        // Bits 7-6 give the class, bit 5 the constructed flag and bits 4-0 the tag number, where
        // 31 selects the high form.
        int firstTagByte = headerBuffer[headerPos++] & BYTE_MASK;
        int tagClassAndValue = (firstTagByte >> TAG_CLASS_SHIFT) & 0x3;
        this.tagClass = tagClassAndValue;
        constructed = (firstTagByte & CONSTRUCTED_BIT) != 0;
        int tag = firstTagByte & TAG_NUMBER_MASK;
        if(tag == TAG_NUMBER_MASK) {
            tag = 0;
            int i = 0;
            // High tag number form: base-128 digits, high bit set on all but the last.
            do {
                int b;
                // The range check runs before each shift, which keeps the tag within int range.
                if(tag > 0xFFFFFF || i >= (MAX_TAG_OCTETS + 2)) {
                    throw new Asn1Exception("Maximum tag value exceeded for BER Data Value.");
                }
                // Each octet's high bit says more follow; example: 1F 81 00 gives (1 << 7) | 0 =
                // 128.
                requireBytes(1, 2);
                b = headerBuffer[headerPos++] & SHORT_LENGTH_MASK;
                tag <<= 7;
                tag |= b;
                // A zero result after an octet means a leading 0x80 padding octet, which is not
                // minimal.
                if(tag == 0)
                    strictEncoding = false;
                i++;
            } while((headerBuffer[headerPos - 1] & BYTE_MASK) > SHORT_LENGTH_MASK);
            // Numbers below 31 fit the one-byte form, so the high form is not DER.
            if(tag < TAG_NUMBER_MASK)
                strictEncoding = false;
        }
        tagNumber = tag;
    }

    private void readLength() throws IOException {
        requireBytes(1, 1);
        byte firstLengthByte = headerBuffer[headerPos++];
        // Signed byte: 0 to 127 is the short form and the whole length.
        if(firstLengthByte >= 0) {
            contentLength = firstLengthByte;
            return;
        }
        // The low 7 bits count the following length octets; 0 means indefinite length.
        int octetCount = firstLengthByte & BYTE_MASK & SHORT_LENGTH_MASK;
        if(octetCount == 0) {
            if(!constructed)
                throw new Asn1Exception("Encountered non-constructed BER Data Value with indefinite length.");
            // Indefinite length form is not DER.
            strictEncoding = false;
            contentLength = -1;
            return;
        }
        if(octetCount > MAX_LENGTH_OCTETS)
            throw new Asn1Exception("Too many octets supplied for length of BER Data Value." +
                    " (Number of octets = " + octetCount +
                    ", Depth = " + depth +
                    ", Position = " + position + ")");
        requireBytes(octetCount, octetCount);
        // Octets are combined big-endian; example: 82 01 00 gives 256.
        long length = headerBuffer[headerPos++] & BYTE_MASK;
        if(length == 0) {
            // A leading zero length octet is not minimal
            strictEncoding = false;
        }
        while(--octetCount > 0) {
            length = (length << 8) | (headerBuffer[headerPos++] & BYTE_MASK);
        }
        if(length < 0) {
          // The read number can only be negative if more than 2^63 - 1 was encoded,
          // so mask out the upper bit and set it again on a BigInteger for reporting.
          BigInteger lengthObject = BigInteger.valueOf(length & 0x7fffffffffffffffL)
                  .setBit(63);
            throw new Asn1Exception("BER Data Value content too long. (BER Data Value Length = "
                    + lengthObject + ", Depth = " + depth + ", Position = " + position + ")");
        }

        // Example: 81 05 is long form for 5, which DER writes as the single byte 05.
        if(length <= SHORT_LENGTH_MASK) {
            // If the content length is small enough to fit in the first length octet
            // then that's how we DER encode it.
            strictEncoding = false;
        }
        contentLength = length;
    }

    public boolean isConstructed() {
        return constructed;
    }

    /**
     * Skips unread primitive content in chunks of up to 4096 bytes so position reaches the next
     * header; an element already read in full, or a constructed one, skips nothing.
     */
    @Override
    public void close() throws IOException {
        contentReady = false;
        if(remainingContent <= 0) {
            return;
        }
        byte[] buffer = new byte[Math.min(remainingContent, CLOSE_BUFFER_SIZE)];
        do {
            int toSkip = Math.min(remainingContent, buffer.length);
            int bytesRead = source.read(buffer, 0, toSkip);
            if(bytesRead == -1) {
                throw new EOFException("Unexpected EOF");
            }
            remainingContent -= bytesRead;
            position += bytesRead;
        } while(remainingContent > 0);
    }

    public int getTagNumber() {
        return tagNumber;
    }

    /**
     * Combines the class and number from the current header through Asn1Codec.makeTag.
     */
    public int getIdentifier() {
        return Asn1Codec.makeTag(getTagClass(), getTagNumber());
    }

    public long getContentLength() {
        return contentLength;
    }

    public int getHeaderLength() {
        return headerLength;
    }

    public byte[] getHeader() {
        byte[] result = new byte[headerLength];
        System.arraycopy(headerBuffer, 0, result, 0, headerLength);
        return result;
    }

    public ByteBuffer getHeaderBuffer() {
        return ByteBuffer.wrap(getHeader());
    }

    /**
     * Whether the current header is strictly DER encoded.
     *
     * @return true if the current value is valid DER, false otherwise.
     */
    public boolean isStrictEncoding() {
        return strictEncoding;
    }

    public long getPosition() {
        return position;
    }

    public int getDepth() {
        return depth;
    }

    /**
     * Reads all remaining content of the current primitive; on failure, bytes already read still
     * count in position and remainingContent.
     */
    public byte[] readContent() throws IOException {
        byte[] result = new byte[remainingContent];
        int read = 0;
        while(read < result.length) {
            try {
                int b = source.read(result, read, result.length - read);
                if(b == -1) {
                    throw new Asn1Exception("Unexpected EOF");
                }
                read += b;
            }
            catch(Throwable e) {
                position += read;
                remainingContent -= read;
                throw e;
            }
        }
        position += read;
        remainingContent -= read;
        return result;
    }

    public ByteBuffer readContentBuffer() throws IOException {
        return ByteBuffer.wrap(readContent());
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public boolean begin() throws IOException {
        return next();
    }

    public boolean advance() throws IOException {
        return next();
    }

    /**
     * Advances to the next element like begin and advance; it does not only test for one.
     */
    public boolean hasNext() throws IOException {
        return next();
    }

    public int getTag() {
        return getIdentifier();
    }

    public int currentTag() {
        return getIdentifier();
    }

    /**
     * Gives the current element's identifier; nothing is read ahead.
     */
    public int peekTag() {
        return getIdentifier();
    }

    public boolean hasContentStream() {
        return contentReady;
    }

    /** The number of header (or end marker) bytes of the current element not yet read as a block. */
    public int nextBlockSize() {
        return headerUnread;
    }

    /** The current element's header (or end marker) bytes not yet read as a block. */
    public byte[] readBlock() throws IOException {
        // The unread block is the tail of the header buffer; after this call nextBlockSize() is 0
        // until next() parses another header.
        byte[] block = new byte[headerUnread];
        System.arraycopy(headerBuffer, headerLength - headerUnread, block, 0, headerUnread);
        headerUnread = 0;
        return block;
    }

    public byte[] readOctets() throws IOException {
        return readContent();
    }

    /** Reads the current element's unread header bytes into buffer at offset. */
    public void readBlockInto(byte[] buffer, int offset) throws IOException {
        byte[] block = readBlock();
        System.arraycopy(block, 0, buffer, offset, block.length);
    }
}
