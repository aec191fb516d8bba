/*
 * Writes BER-encoded values to an output stream and counts every byte written, so declared lengths
 * can be checked when values close. A primitive is written either in one putBytes call or in three
 * steps: beginPrimitive2, then any number of updatePrimitiveContent2 or writeContent calls, then
 * endPrimitive2. Only one primitive can be open at a time, and the other writing methods reject
 * calls while one is. A constructed value starts with putLong, which pushes the absolute byte
 * count where it must end, or -1 for indefinite length, and ends with clear, which pops that entry
 * and either checks the count or writes the end-of-contents octets. The static helpers compute
 * header bytes and encoded sizes without writing anything.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;

public final class BerEncoder implements DataSink {
    /**
     * 15 covers the longest header: one identifier octet, up to five tag number octets for an int
     * tag, one length-count octet and up to eight length octets.
     */
    static final int MAX_LENGTH_OCTETS = 15;
    private static final int TAG_NUMBER_MASK = 31;
    private static final int CONSTRUCTED_BIT = 32;
    private static final int SHORT_LENGTH_MAX = 127;
    private static final int LONG_FORM_BIT = 128;
    private static final int TAG_CLASS_SHIFT = 6;
    private static final byte INDEFINITE_LENGTH = -128;
    private OutputStream out;
    private byte[] headerBuf = new byte[15];
    /**
     * Running total of every byte this encoder has written, headers included; every length check
     * compares against it.
     */
    private long bytesWritten;
    /**
     * Value of bytesWritten at which the open primitive's content must end.
     */
    private long expectedLength;
    /**
     * One entry per open constructed value: its absolute end position, or -1 for indefinite
     * length.
     */
    private long[] lengthStack;
    private int stackDepth;
    private boolean inPrimitive;
    private static final int INITIAL_STACK_SIZE = 100;

    public BerEncoder(OutputStream out) {
        this.bytesWritten = 0L;
        this.lengthStack = new long[100];
        this.stackDepth = 0;
        this.inPrimitive = false;
        if (out == null) {
            throw new IllegalArgumentException("channel parameter is null.");
        } else {
            this.out = out;
        }
    }

    /**
     * Returns how many octets the big-endian form of n needs, from 1 to 8, by narrowing the width
     * at each step. For n = 70000: it is not above 2^32-1, so ret starts at 1; it is above 65535,
     * so n becomes 1 and ret becomes 3; 1 is not above 255, so the result is 3.
     */
    static int lengthOctets(long n) {
        if (n < 0L) {
            throw new IllegalArgumentException("Parameter n is negative. (n=" + n + ")");
        } else {
            int ret;
            if (n > 4294967295L) {
                n >>>= 32;
                ret = 5;
            } else {
                ret = 1;
            }

            if (n > 65535L) {
                n >>>= 16;
                ret += 2;
            }

            if (n > 255L) {
                ++ret;
            }

            return ret;
        }
    }

    /**
     * Returns header size plus content size: 2 for an identifier octet and a one-octet length,
     * extra octets for tag numbers of 31 and up, and long-form length octets once length exceeds
     * 127. For a low tag and length 200, tagLen becomes 2 + 1 = 3 and the result is 203.
     * Indefinite length (-1) is rejected.
     */
    public static long encodedLength(int tag, long length) {
        if (length == -1L) {
            throw new IllegalArgumentException("The length parameter is invalid.");
        } else {
            int tagVal = Asn1Codec.tagValue(tag);
            int tagLen;
            if (tagVal >= 31) {
                tagLen = Bytes.bitLength(tagVal) / 7 + 2 + 1;
            } else {
                tagLen = 2;
            }

            if (length > 127L) {
                tagLen += lengthOctets(length);
            }

            return (long) tagLen + length;
        }
    }

    public BerEncoder(WritableByteChannel channel) {
        this(Channels.newOutputStream(channel));
    }

    /**
     * Clears headerBuf, encodes the header into it and writes only the n header bytes; callers add
     * n to bytesWritten.
     */
    private int writeHeader(boolean constructed, int tag, long len) throws IOException {
        Arrays.fill(this.headerBuf, (byte) 0);
        int n = encodeHeader(constructed, tag, len, this.headerBuf);
        this.out.write(this.headerBuf, 0, n);
        return n;
    }

    public void endPrimitive2() {
        if (!this.inPrimitive) {
            throw new Asn1Exception("Call to endPrimitive() without a previous corresponding call to beginPrimitive().");
        } else if (this.bytesWritten != this.expectedLength) {
            throw new Asn1Exception("Incorrect number of content bytes provided for primitive BER Data Value.");
        } else {
            this.inPrimitive = false;
        }
    }

    /**
     * Fills dst from index 0 with identifier and length octets and returns how many it wrote, at
     * most 15. Tag numbers of 31 and up put the escape value 31 in the first octet and follow it
     * with base-128 groups, high group first, each group except the last with bit 0x80 set.
     */
    static int encodeHeader(boolean constructed, int tag, long length, byte[] dst) {
        int cls = Asn1Codec.tagClass(tag);
        int tagVal = Asn1Codec.tagValue(tag);
        dst[0] = (byte) ((constructed ? 32 : 0) | (cls << 6) | (tagVal >= 31 ? 31 : tagVal));
        int jj = 1;
        if (tagVal >= 31) {
            int bitShift;
            // Skips leading all-zero 7-bit groups; the lowest group is always written below. For
            // tagVal 200, shifts 28, 21 and 14 give zero and shift 7 gives 1, so the octets are
            // 0x81 and then 200 & 127 = 0x48.
            for (bitShift = 28; bitShift >= 7 && (tagVal >>> bitShift & 127) == 0; bitShift -= 7) {
                ;
            }

            while (bitShift >= 7) {
                dst[jj++] = (byte) (tagVal >>> bitShift | 128);
                bitShift -= 7;
            }

            dst[jj++] = (byte) (tagVal & 127);
        }

        if (length == -1L) {
            dst[jj++] = -128;
        } else if (length <= 127L) {
            dst[jj++] = (byte) ((int) length);
        } else {
            // Long form: 0x80 or'd with the count of length octets, followed by the length
            // big-endian; 300 gives n = 2 and the octets 0x82 0x01 0x2C.
            int n = lengthOctets(length);
            dst[jj++] = (byte) (n | 128);

            do {
                dst[jj++] = (byte) ((int) (length >>> (n - 1) * 8));
            } while (--n > 0);
        }

        return jj;
    }

    /**
     * Doubles the array when it is full, so nesting deeper than the initial 100 entries still
     * works.
     */
    private void pushLength(long length) {
        if (this.stackDepth == this.lengthStack.length) {
            long[] dst = new long[this.lengthStack.length * 2];
            System.arraycopy(this.lengthStack, 0, dst, 0, this.stackDepth);
            this.lengthStack = dst;
        }

        this.lengthStack[this.stackDepth++] = length;
    }

    @Override
    public void clear() {
        if (this.inPrimitive) {
            throw new Asn1Exception("Call to endConstructed() while processing a primitive.");
        } else {
            // Closes the constructed value opened most recently. A definite one must end exactly
            // at its recorded position; an indefinite one is closed by two zero octets, the
            // end-of-contents marker, which are added to bytesWritten.
            long length = this.popLength();
            if (length != -1L) {
                if (length != this.bytesWritten) {
                    throw new Asn1Exception("Incorrect length supplied for Constructed BER Data Value.");
                }
            } else {
                try {
                    this.out.write(new byte[2]);
                    this.bytesWritten += 2L;
                } catch (IOException ioe) {
                    throw new Asn1Exception(ioe);
                }
            }

        }
    }

    public void updatePrimitiveContent2(byte[] content, int offset, int length) {
        if (!this.inPrimitive) {
            throw new Asn1Exception("Call to updatePrimitiveContent() without a previous corresponding call to beginPrimitive().");
        } else {
            try {
                // The bytes reach the stream before the count is checked, so an overlong call has
                // already written them when it throws.
                this.out.write(content, offset, length);
            } catch (IOException ioe) {
                throw new Asn1Exception(ioe);
            }

            this.bytesWritten += (long) length;
            if (this.bytesWritten > this.expectedLength) {
                throw new Asn1Exception("Too many content bytes provided in call to updatePrimitiveContent().");
            }
        }
    }

    public void beginPrimitive2(int tag, int length) {
        if (this.inPrimitive) {
            throw new Asn1Exception("Call to beginPrimitive() while already processing a primitive. (tag: " + Asn1Codec.tagToString(tag) + ", length: " + length + ")");
        } else {
            try {
                this.bytesWritten += (long) this.writeHeader(false, tag, (long) length);
                this.inPrimitive = true;
                // Taken after the header is counted, so it marks exactly where the content must
                // end.
                this.expectedLength = this.bytesWritten + (long) length;
            } catch (IOException ioe) {
                throw new Asn1Exception(ioe);
            }
        }
    }

    @Override
    public void putLong(int tag, long length) {
        if (this.inPrimitive) {
            throw new Asn1Exception("Call to beginConstructed() while processing a primitive. (tag: " + Asn1Codec.tagToString(tag) + ", length: " + length + ")");
        } else if (length >= 0L || length == -1L) {
            long calculatedLen = -1L;

            try {
                this.bytesWritten += (long) this.writeHeader(true, tag, length);
                if (length != -1L) {
                    calculatedLen = this.bytesWritten + length;
                }
            } catch (IOException ioe) {
                throw new Asn1Exception(ioe);
            }

            this.pushLength(calculatedLen);
        } else {
            throw new IllegalArgumentException("Invalid length: " + length);
        }
    }

    @Override
    public void putBuffer(int tag, ByteBuffer buf) {
        byte[] bytes = Bytes.toBytes(buf);
        this.putBytes(tag, bytes, 0, bytes.length);
    }

    @Override
    public void putBytes(int tag, byte[] bytes, int offset, int length) {
        if (this.inPrimitive) {
            throw new Asn1Exception("Call to primitive() while already processing a primitive. (tag: " + Asn1Codec.tagToString(tag) + ", length: " + length + ")");
        } else {
            // Writes header and content together, so no endPrimitive2 call follows.
            try {
                this.bytesWritten += (long) this.writeHeader(false, tag, (long) length);
                this.out.write(bytes, offset, length);
                this.bytesWritten += (long) length;
            } catch (IOException ioe) {
                throw new Asn1Exception(ioe);
            }
        }
    }

    /**
     * Needs an array-backed buffer. It takes the bytes from position to limit.
     */
    public void writeContent(ByteBuffer content) {
        this.updatePrimitiveContent2(content.array(), content.arrayOffset() + content.position(), content.remaining());
    }

    /**
     * Same encoding as encodeHeader, written at dst's position; dst needs up to 15 bytes
     * remaining, or put throws BufferOverflowException.
     */
    static void encodeHeaderTo(boolean constructed, int tag, long length, ByteBuffer dst) {
        int cls = Asn1Codec.tagClass(tag);
        int tagVal = Asn1Codec.tagValue(tag);
        dst.put((byte) ((constructed ? 32 : 0) | (cls << 6) | (tagVal >= 31 ? 31 : tagVal)));
        if (tagVal >= 31) {
            int bitShift;
            for (bitShift = 28; bitShift >= 7 && (tagVal >>> bitShift & 127) == 0; bitShift -= 7) {
                ;
            }

            while (bitShift >= 7) {
                dst.put((byte) (tagVal >>> bitShift | 128));
                bitShift -= 7;
            }

            dst.put((byte) (tagVal & 127));
        }

        if (length == -1L) {
            dst.put(INDEFINITE_LENGTH);
        } else if (length <= 127L) {
            dst.put((byte) ((int) length));
        } else {
            int n = lengthOctets(length);
            dst.put((byte) (n | 128));

            do {
                dst.put((byte) ((int) (length >>> (n - 1) * 8)));
            } while (--n > 0);
        }

    }

    @Override
    public void update(byte[] bytes, int offset, int length) {
        if (this.inPrimitive) {
            throw new Asn1Exception("Call to preEncoded() while processing a primitive.");
        } else {
            try {
                // Pre-encoded bytes count toward enclosing lengths but are not checked in any way.
                this.out.write(bytes, offset, length);
                this.bytesWritten += (long) length;
            } catch (IOException ioe) {
                throw new Asn1Exception(ioe);
            }
        }
    }

    private long popLength() {
        // A clear call with no matching putLong ends here with an Asn1Exception.
        if (this.stackDepth == 0) {
            throw new Asn1Exception("Unexpected call to endConstructed().");
        } else {
            return this.lengthStack[--this.stackDepth];
        }
    }

    /** Begins a constructed value (length -1: indefinite), as {@link #putLong}. */
    public void writeHeader(int tag, long length) {
        this.putLong(tag, length);
    }

    /** Writes encoded bytes as they are, as {@link #update}. */
    public void write(byte[] bytes, int offset, int length) {
        this.update(bytes, offset, length);
    }

    /** Ends the constructed value begun last, as {@link #clear}. */
    public void writeEndOfContents() {
        this.clear();
    }

    public long getBytesWritten() {
        return this.bytesWritten;
    }
}
