package com.rsa.sslj.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;

/**
 * An {@link Asn1Encoder} implementation which writes a BER encoding of an
 * ASN.1 value to an output stream.
 * <p>
 * After <code>beginConstructed()</code> is called, <code>endConstructed()</code>
 * must be called once all the nested values have been written. After
 * <code>beginPrimitive()</code> is called, the content is supplied with
 * <code>updatePrimitiveContent()</code> and finished with
 * <code>endPrimitive()</code>; the number of content bytes must match the
 * length given to <code>beginPrimitive()</code>.
 */
public final class BerEncoder implements Asn1Encoder {

    /** Size of the buffer for creating the header octets for each BER Data Value */
    static final int LENGTH_BUFFER_SIZE = 15;

    /** Header encoding constants */
    private static final int TAG_LONG_FORM = 31;
    private static final int CONSTRUCTED_BIT = 32;
    private static final int SHORT_LENGTH_MAX = 127;
    private static final int LONG_LENGTH_FLAG = 128;
    private static final int CLASS_SHIFT = 6;

    private static final byte INDEFINITE_LENGTH_BYTE = (byte) 0x80;

    private static final int MAX_NESTING_DEPTH = 100;

    /** Byte count at which the current primitive value ends */
    private long expectedLength;
    private byte[]  headerBuffer = new byte[LENGTH_BUFFER_SIZE];
    private long bytesWritten = 0;
    private long[] lengthStack = new long[MAX_NESTING_DEPTH];//Stack of end positions of open constructed values
    
    private int stackDepth = 0;
    private boolean inPrimitive = false;

    /** Underlying output */
    private OutputStream out;

    /**
     * Create a new {@link BerEncoder} which writes to the provided
     * {@link OutputStream} without creating additional buffering.
     * 
     * @param out
     */
    public BerEncoder(OutputStream out) {
        if (out == null)
            throw new IllegalArgumentException("channel parameter is null.");
        this.out = out;
    }
    
    
    /**
     * Determines the number of octets needed to store the value <code>n</code>.
     * 
     * @param n
     *            the BER Data Value length to consider.
     * @return the number of octets used to encode the length.
     * @throws IllegalArgumentException
     *             if <code>n</code> is negative.
     */
    static int octetCount(long n) {
        if (n < 0)
            throw new IllegalArgumentException(
                    "Parameter n is negative. (n=" + n + ")");
        int octets = 1;
        if (n > 0xFFFFFFFFL) {
            octets = 5;
            n >>>= 32;
        }
        if (n > 0xFFFF) {
            octets += 2;
            n >>>= 16;
        }
        if (n > 0xFF)
            octets++;
        return octets;
    }

    /**
     * Calculate the encoded length of a BER Data Value.
     * 
     * @param tag
     *            tag of the value
     * @param length
     *            content length of the value
     * @return length of the resulting encoding in this {@link BerEncoder}
     *         format.
     */
    public static long encodedLength(int tag, long length) {
        int tlen = 2;
        if (length == BerInputStream.INDEFINITE_LENGTH)
            throw new IllegalArgumentException(
                    "The length parameter is invalid.");
        int number = Asn1Utils.tagNumber(tag);
        if (number >= TAG_LONG_FORM) {
            tlen = 3 + ByteUtils.bitLength(number) / 7;
        }
        if (length > SHORT_LENGTH_MAX)
            tlen += octetCount(length);
        return tlen + length;
    }

    /**
     * Create a new {@link BerEncoder} which writes to the provided
     * {@link WritableByteChannel}. The {@link BerEncoder} will have the same
     * non-blocking behavior as the {@link WritableByteChannel}.
     * 
     * @param channel
     */
    public BerEncoder(WritableByteChannel channel) {
        this(Channels.newOutputStream(channel));
    }

    /**
     * Write the header to the output. The method returns the number of bytes
     * written.
     * 
     * @param tag
     *            tag of the value
     * @param length
     *            of the corresponding content
     * @return length of the header
     * @throws IOException
     */
    private int writeHeader(boolean isConstructed, int tag, long length) 
            throws IOException {
            Arrays.fill(headerBuffer, (byte)0);
            int hlen = encodeHeader(isConstructed, tag, length, headerBuffer);
            out.write(headerBuffer, 0, hlen);
            return hlen;
    }

    public void endPrimitive() {
        if (!inPrimitive)
            throw new EngineRuntimeException(
                    "Call to endPrimitive() without a previous "
                            + "corresponding call to beginPrimitive().");

        // Verify that the correct number of bytes have been provided.
        if (bytesWritten != expectedLength)
            throw new EngineRuntimeException(
                    "Incorrect number of content bytes "
                            + "provided for primitive BER Data Value.");

        inPrimitive = false;
    }

    
    static int encodeHeader(boolean isConstructed, int tag, long length,
            byte[] header) {
        // Tag encoding
        int tagclass = Asn1Utils.tagClass(tag);
        int tagnum = Asn1Utils.tagNumber(tag);
        int pos = 1;
        header[0] = (byte) ((isConstructed ? CONSTRUCTED_BIT : 0) |
            tagclass << CLASS_SHIFT
                | (tagnum < TAG_LONG_FORM ? tagnum : TAG_LONG_FORM));

        // Multi-byte tag number encoding.
        if (tagnum >= TAG_LONG_FORM) {
            int n = 28;
            while (n >= 7 && ((tagnum >>> n) & SHORT_LENGTH_MAX) == 0)
                n -= 7;
            while (n >= 7) {
                header[pos++] = (byte) ((tagnum >>> n) | LONG_LENGTH_FLAG);
                n -= 7;
            }
            header[pos++] = (byte) (tagnum & SHORT_LENGTH_MAX);
        }

        // Length encoding
        if (length == BerInputStream.INDEFINITE_LENGTH)  // Indefinite length
            header[pos++] = INDEFINITE_LENGTH_BYTE;
        else if (length <= SHORT_LENGTH_MAX)
            header[pos++] = (byte)length;
        else {

            int n = octetCount(length);
            header[pos++] = (byte) (LONG_LENGTH_FLAG | n);
            while (n-- > 0) {
                header[pos++] = (byte) (length >>> (8 * n));
           }
        }
        return pos;
    }

    /**
     * Pushes the specified length onto the stack.
     *
     * @param      size   the <code>long</code> to be pushed onto the stack.
     */
    private void pushLength(long size) {
        int stack_length = stackDepth;
        if (stack_length == lengthStack.length) {
            long temp[] = new long[lengthStack.length * 2];
            System.arraycopy(lengthStack, 0, temp, 0, stack_length);
            lengthStack = temp;
        }
        lengthStack[stackDepth++] = size;
    }


    @Override
    public void endConstructed() {
        if (inPrimitive)
            throw new EngineRuntimeException(
                    "Call to endConstructed() while processing a primitive.");

        long expected_bytes = popLength();

        // If the length was not definite then send an end marker.
        if (expected_bytes == BerInputStream.INDEFINITE_LENGTH) {
            try {
                out.write(new byte[2]);
                bytesWritten += 2;
            } catch (IOException e) {
                throw new EngineRuntimeException(e);
            }
            return;
        }

        // Verify that the number of bytes provided appears to be correct.
        if (expected_bytes != bytesWritten)
            throw new EngineRuntimeException("Incorrect length supplied"
                    + " for Constructed BER Data Value.");
    }

    public void updatePrimitiveContent(byte[] buffer, int offset, int length) {
        if (!inPrimitive)
            throw new EngineRuntimeException(
                    "Call to updatePrimitiveContent()" +
                    " without a previous corresponding call to beginPrimitive().");
        try {
            out.write(buffer, offset, length);
        } catch (IOException e) {
            throw new EngineRuntimeException(e);
        }
        bytesWritten += length;
        // Verify that the correct number of bytes have been provided.
        if (bytesWritten > expectedLength)
            throw new EngineRuntimeException("Too many content bytes " +
                "provided in call to updatePrimitiveContent().");

    }

    public void beginPrimitive(int tag, int length) {
        if (inPrimitive)
            throw new EngineRuntimeException("Call to beginPrimitive()"
                + " while already processing a primitive. (tag: "
                + Asn1Utils.describeTag(tag) + ", length: " + length + ")");

        try {
            bytesWritten += writeHeader(false, tag, length);
        } catch (IOException e) {
            throw new EngineRuntimeException(e);
        }
        inPrimitive = true;
        expectedLength = bytesWritten + length;

    }

    @Override
    public void beginConstructed(int tag, long expectedLength) {
        if (inPrimitive)
            throw new EngineRuntimeException("Call to beginConstructed()" +
                " while processing a primitive. (tag: " + Asn1Utils.describeTag(tag) +
                    ", length: " + expectedLength + ")");
        // Verify that the expected length argument is valid.
        if (expectedLength < 0 && expectedLength != BerInputStream.INDEFINITE_LENGTH )
            throw new IllegalArgumentException("Invalid length: " + expectedLength);

        long expected_bytes;

        try {
            bytesWritten += writeHeader(true, tag, expectedLength);
            if (expectedLength != BerInputStream.INDEFINITE_LENGTH)
                expected_bytes = bytesWritten + expectedLength;
            else
                expected_bytes = BerInputStream.INDEFINITE_LENGTH;
        } catch (IOException e) {
            throw new EngineRuntimeException(e);
        }
        pushLength(expected_bytes);     
    }


    @Override
    public void primitive(int tag, ByteBuffer buffer) {
        byte[] content = ByteUtils.remainingBytes(buffer);
        primitive(tag, content, 0, content.length);
    }

    @Override
    public void primitive(int tag, byte[] b, int off, int len) {
        if (inPrimitive)
            throw new EngineRuntimeException("Call to primitive()"
                + " while already processing a primitive. (tag: "
                + Asn1Utils.describeTag(tag) + ", length: " + len + ")");

        try {
            bytesWritten += writeHeader(false, tag, len);
            out.write(b, off, len);
            bytesWritten += len;
        } catch (IOException e) {
            throw new EngineRuntimeException(e);
        } 
    }

    public void updatePrimitiveContent(ByteBuffer b) {
        updatePrimitiveContent(b.array(), b.arrayOffset() + b.position(), b.remaining());
    }

    static void putHeaderTo(boolean isConstructed, int tag, long length, ByteBuffer out) {
        // Tag encoding
        int tagclass = Asn1Utils.tagClass(tag);
        int tagnum = Asn1Utils.tagNumber(tag);
        out.put((byte) ((isConstructed ? CONSTRUCTED_BIT : 0) |
            tagclass << CLASS_SHIFT
            | (tagnum < TAG_LONG_FORM ? tagnum : TAG_LONG_FORM)));

        // Multi-byte tag number encoding.
        if (tagnum >= TAG_LONG_FORM) {
            int n = 28;
            while (n >= 7 && ((tagnum >>> n) & SHORT_LENGTH_MAX) == 0)
                n -= 7;
            while (n >= 7) {
                out.put((byte) ((tagnum >>> n) | LONG_LENGTH_FLAG));
                n -= 7;
            }
            out.put((byte) (tagnum & SHORT_LENGTH_MAX));
        }

        // Length encoding
        if (length == BerInputStream.INDEFINITE_LENGTH) // Indefinite length
            out.put(INDEFINITE_LENGTH_BYTE);
        else if (length <= SHORT_LENGTH_MAX)
            out.put((byte) length);
        else {

            int n = BerEncoder.octetCount(length);
            out.put((byte) (LONG_LENGTH_FLAG | n));

            while (n-- > 0) {
                out.put((byte) (length >>> (8 * n)));
           }
        }
    }


    @Override
    public void preEncoded(byte[] b, int off, int len) {
        if (inPrimitive)
            throw new EngineRuntimeException("Call to preEncoded()"
                + " while processing a primitive.");
        try {
            out.write(b, off, len);
            bytesWritten += len;

        } catch (IOException e) {
            throw new EngineRuntimeException(e);
        }
    }

    /**
     * Pops size value from the top of the stack
     * @return size
     */
    private long popLength() {
        int depth = stackDepth;
        if (depth == 0)
            throw new EngineRuntimeException(
                    "Unexpected call to endConstructed().");
        return lengthStack[--stackDepth];
    }

    public long getBytesWritten() {
        return bytesWritten;
    }

}
