/*
 * Holds a RELATIVE-OID as content bytes and provides the base-128 helpers that
 * ObjectIdentifierValue also uses. Encoding sizes an array with sizeOfSubIdentifier and fills it
 * with writeSubIdentifier. Decoding counts the sub-identifiers, then reads them one at a time with
 * readSubIdentifier. The count and normalize pairs walk the input by the same rule, one pass to
 * size the output and one to fill it, and each sub-identifier is encoded alone, with no packing of
 * the first two.
 */
package com.rsa.sslj.asn1;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class RelativeOidValue extends PrimitiveValue
{
    /** Assertion checks below are always disabled. */
    private static final boolean ASSERTIONS_DISABLED = true;

    /**
     * Set on every byte of a sub-identifier except its last.
     */
    private static final int CONTINUATION_BIT = 0x80;
    private static final int VALUE_MASK = 0x7f;

    public RelativeOidValue(final RelativeOidTag type, final String dotted) {
        this(type, parseSubIdentifiers(dotted));
    }

    /**
     * Gives the byte count that writeSubIdentifier writes: one byte for zero, otherwise
     * bitLength/7+1, so a value with a bit length of 10, such as 840, takes two bytes.
     */
    static int sizeOfSubIdentifier(final long subIdentifier) {
        if (subIdentifier < 0) {
            throw new EngineRuntimeException("Negative sub-identifier specified for object identifier: " + subIdentifier);
        } else if (subIdentifier == 0) {
            return 1;
        }
        return ByteUtils.bitLength(subIdentifier) / 7 + 1;
    }

    /** Counts the bytes left once leading 0x80 padding of each sub-identifier is dropped. */
    static int countBufferBytes(final ByteBuffer buffer) {
        int count = 0;
        // True at the start of a sub-identifier, where a 0x80 byte carries no data and is skipped.
        boolean first = true;
        // Starts negative so that empty input fails the final check as invalid content.
        byte b = (byte)0xff;

        while (buffer.hasRemaining()) {
            b = buffer.get();

            if (!first || b != (byte) CONTINUATION_BIT) {
                first = false;
                count += 1;
            }
            if (b >= 0) {
                first = true;
            }
        }
        // A last byte with its high bit set means the final sub-identifier has no end.
        if (b < 0) {
            throw new EngineRuntimeException("Object identifier has invalid content.");
        }
        return count;
    }

    static byte[] copyBuffer(final ByteBuffer buffer) {
        final byte[] copy = new byte[buffer.capacity()];
        buffer.get(copy);
        return copy;
    }

    RelativeOidValue(final RelativeOidTag type, final byte[] content) {
        super(type, content);
    }

    /**
     * Counts the bytes with the high bit clear, since each one ends a sub-identifier; 2A 86 48
     * counts 2, and empty content or a trailing continuation byte throws.
     */
    static int countSubIdentifiers(final byte[] content) {
        int count = 0;
        int offset = 0;
        byte b = (byte)0xff;

        while (content.length - offset > 0) {
            b = content[offset++];

            if (b >= 0) {
                count++;
            }
        }
        if (b < 0) {
            throw new EngineRuntimeException("Object identifier has invalid content.");
        }
        return count;
    }

    /** Counts the bytes left once leading 0x80 padding of each sub-identifier is dropped. */
    static int countEncodedBytes(final byte[] content,
                                 int offset,
                                 final int limit) {
        boolean first = true;
        int count = 0;
        byte b = (byte)0xff;

        while (limit - offset > 0) {
            b = content[offset++];

            // Example: 80 80 05 counts 1, since both 0x80 bytes open the sub-identifier, while 81
            // 80 05 counts 3, since a 0x80 after data is a zero group and is kept.
            if (!first || b != (byte)CONTINUATION_BIT) {
                first = false;
                count++;
            }
            if (b >= 0) {
                first = true;
            }
        }
        if (b < 0) {
            throw new EngineRuntimeException("Object identifier has invalid content.");
        }
        return count;
    }

    private static byte[] encodeSubIdentifiers(final long[] subIdentifiers) {
        if (subIdentifiers == null) {
            throw new IllegalArgumentException("The subIdentifiers parameter is null.");
        }

        // At least one sub-identifier is needed, and the only range rule is the non-negative check
        // in sizeOfSubIdentifier; 5.840 encodes as 05 86 48.
        if (subIdentifiers.length == 0) {
            throw new EngineRuntimeException("No sub-identifiers specified for Relative-OID.");
        }

        // Sized exactly by encodedLength, so writeSubIdentifier must write the same byte count for
        // each value as sizeOfSubIdentifier reports.
        final byte[] content = new byte[encodedLength(subIdentifiers)];
        int offset = 0;

        for (int i = 0; i < subIdentifiers.length; i++) {
            offset = writeSubIdentifier(content, offset, subIdentifiers[i]);
        }
        return content;
    }

    public RelativeOidValue(final RelativeOidTag type,
                            final int[] subIdentifiers) {
        this(type, ByteUtils.toLongArray(subIdentifiers));
    }

    /** Writes a sub-identifier in base-128 form and returns the offset after it. */
    static int writeSubIdentifier(final byte[] content,
                                  int offset,
                                  final long subIdentifier) {
        int shift;

        if (subIdentifier == 0) {
            shift = 0;
        } else {
            // Shift of the highest seven-bit group: 7*(bitLength/7), which is 7 for 840 with its
            // bit length of 10.
            shift = 7 * (ByteUtils.bitLength(subIdentifier) / 7);
        }

        // Writes groups from the most significant down, each with the continuation bit; the byte
        // cast keeps only that group's seven bits plus the bit, so for 840 this writes 0x86.
        while (shift > 0) {
            final int b = (int)(subIdentifier >>> shift) | CONTINUATION_BIT;
            content[offset++] = (byte)b;
            shift -= 7;
        }
        // The last group goes out with the high bit clear, which ends the sub-identifier: 840 &
        // 0x7f = 72, or 0x48.
        content[offset++] = (byte)((int)(subIdentifier >>> shift) & VALUE_MASK);

        return offset;
    }

    /**
     * Joins the values with dots, so {1, 2, 840} gives "1.2.840" and an empty array gives an empty
     * string.
     */
    static String joinSubIdentifiers(long[] subIdentifiers) {
        String subidDotted = "";
        int i = 0;

        while (i < subIdentifiers.length) {
            if (i > 0) {
                subidDotted += ".";
            }
            subidDotted += subIdentifiers[i];
            i++;
        }
        return subidDotted;
    }

    public RelativeOidValue(final RelativeOidTag type,
                            final long[] subIdentifiers) {
        this(type, encodeSubIdentifiers(subIdentifiers));
    }

    /** Reads one sub-identifier into subIds and returns the number of bytes consumed. */
    static int readSubIdentifier(final byte[] content, int offset,
                                 final long[] subIds, final int subIdsOffset) {
        long value = 0;
        int debugoffset = 0;

        while (content.length - offset > 0) {

            byte b = content[offset + debugoffset];
            debugoffset++;
            // Each byte shifts the value left seven bits and adds its data bits; the first byte
            // with the high bit clear stores the value and returns.
            value = (value << 7) | (b & VALUE_MASK);

            if (b >= 0) {
                subIds[subIdsOffset] = value;
                return debugoffset;
            }
        }
        throw new EngineRuntimeException("Object identifier has invalid content.");
    }

    static long[] parseSubIdentifiers(final String dotted) {
        // The -1 limit keeps empty segments, so "1.2." or "" yields an empty segment that fails to
        // parse and is reported as a format error; negative numbers parse here and are rejected
        // later when sized.
        final String[] segments = dotted.split("\\.", -1);
        final long[] subIdentifiers = new long[segments.length];

        for (int i = 0; i < subIdentifiers.length; i++) {
            try {
                subIdentifiers[i] = Long.parseLong(segments[i]);
            } catch (final NumberFormatException e) {
                throw new EngineRuntimeException("Incorrectly formatted object identifier string.");
            }
        }
        return subIdentifiers;
    }

    public RelativeOidValue(final String objectIdentifier) {
        this(RelativeOidTag.INSTANCE, objectIdentifier);
    }

    private static long[] decodeSubIdentifiers(final byte[] content) {
        int subIndex = 0;
        int offset = 0;
        // countSubIdentifiers sizes the array exactly and rejects a last byte with its high bit
        // set before any reading starts.
        final long[] buffer = new long[countSubIdentifiers(content)];

        while (content.length - offset > 0) {
            offset += readSubIdentifier(content, offset, buffer, subIndex);
            subIndex++;
        }
        return buffer;
    }

    @Override
    Value retag(final Asn1Type type) {
        return new RelativeOidValue((RelativeOidTag)type, this.content);
    }

    public RelativeOidValue(final int[] subIdentifiers) {
        this(ByteUtils.toLongArray(subIdentifiers));
    }

    /** Copies the buffer, dropping leading 0x80 padding of each sub-identifier. */
    static ByteBuffer normalizeBuffer(final ByteBuffer buffer) {
        // Counting runs on a duplicate, which has its own position, so the caller's buffer is
        // still unread for the copy pass that follows and consumes it to its limit.
        final ByteBuffer normalized =
            ByteBuffer.allocate(countBufferBytes(buffer.duplicate()));
        boolean first = true;
        byte b = (byte)0xff;

        while (buffer.hasRemaining()) {
            b = buffer.get();

            if (!first || b != (byte)CONTINUATION_BIT) {
                first = false;
                normalized.put(b);
            }
            if (b >= 0) {
                first = true;
            }
        }
        if (b < 0) {
            throw new EngineRuntimeException("Object identifier has invalid content.");
        } else if (!ASSERTIONS_DISABLED && normalized.hasRemaining()) {
            throw new AssertionError();
        }

        ((Buffer)normalized).rewind();

        return normalized;
    }

    public RelativeOidValue(final long[] subIdentifiers) {
        this(RelativeOidTag.INSTANCE, subIdentifiers);
    }

    /** Copies the range, dropping leading 0x80 padding of each sub-identifier. */
    static byte[] normalizeBytes(final byte[] content, int offset,
                                 final int limit) {
        // The first pass sizes the result and the second copies by the same skipping rule, so the
        // two loops must stay in step.
        final byte[] normContent = new byte[countEncodedBytes(content, offset, limit)];
        int i = 0;
        boolean first = true;
        byte b = (byte)0xff;

        while (limit - offset > 0) {
            b = content[offset++];

            if (!first || b != (byte)CONTINUATION_BIT) {
                first = false;
                normContent[i++] = b;
            }
            if (b >= 0) {
                first = true;
            }
        }
        if (b < 0) {
            throw new EngineRuntimeException("Object identifier has invalid content.");
        } else if (!ASSERTIONS_DISABLED && i != normContent.length) {
            throw new AssertionError();
        }

        return normContent;
    }

    static int[] longsToInts(final long[] longs) {
        final int[] ints = new int[longs.length];

        for (int i = 0; i < longs.length; i++) {
            // A narrowing cast keeps only the low 32 bits, so larger values wrap.
            ints[i] = (int)longs[i];
        }
        return ints;
    }

    private static int encodedLength(final long[] subIdentifiers) {
        int count = 0;

        for (int i = 0; i < subIdentifiers.length; i++) {
            count += RelativeOidValue.sizeOfSubIdentifier(subIdentifiers[i]);
        }
        return count;
    }

    /**
     * Requires a RelativeOidValue, so an ObjectIdentifierValue with the same bytes is not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (null == o || !(o instanceof RelativeOidValue)) {
            return false;
        }
        return super.equals(o);
    }

    public byte[] getContentCopy() {
        return content.clone();
    }

    public int[] toIntArray() {
        return longsToInts(getSubIdentifiers());
    }

    /**
     * Decodes the bytes on every call and returns a new array.
     */
    public long[] getSubIdentifiers() {
        return decodeSubIdentifiers(content);
    }

    @Override
    public String toString() {
        return joinSubIdentifiers(getSubIdentifiers());
    }
}
