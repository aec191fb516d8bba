/*
 * Holds an OBJECT IDENTIFIER as its BER content bytes and converts between those bytes and arrays
 * of sub-identifiers. The string, int[] and long[] constructors all reach encodeSubIdentifiers.
 * That method checks the first two arcs, packs them as first*40+second and writes each arc in
 * base-128 through RelativeOidValue helpers. getSubIdentifiers reverses this through
 * decodeSubIdentifiers on every call, so toString and toIntArray decode the bytes again each time.
 */
package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

public final class ObjectIdentifierValue extends PrimitiveValue
{
    /** The maximum allowable sub-identifiers. */
    private static final int MAX_SUB_IDENTIFIERS = 100;

    /**
     * Keeps the seven data bits of a base-128 byte; the eighth bit marks that more bytes follow.
     */
    private static final int VALUE_MASK = 0x7f;

    /**
     * Starting size of the decode buffer, which doubles whenever it fills.
     */
    private static final int INITIAL_CAPACITY = 20;

    public ObjectIdentifierValue(final ObjectIdentifierTag type,
                                 final String objectIdentifier) {
        this(type, RelativeOidValue.parseSubIdentifiers(objectIdentifier));
    }

    @Override
    Value retag(final Asn1Type type) {
        return new ObjectIdentifierValue((ObjectIdentifierTag)type, this.content);
    }

    ObjectIdentifierValue(final ObjectIdentifierTag tag,
                          final ByteBuffer bytes) {
        this(tag, ByteUtils.remainingBytes(bytes));
    }

    private static byte[] encodeSubIdentifiers(final long[] subIdentifiers) {
        if (subIdentifiers == null) {
            throw new IllegalArgumentException("The subIdentifiers parameter is null.");
        }

        if (subIdentifiers.length < 2) {
            throw new EngineRuntimeException("Less than 2 sub-identifiers specified for object identifier: " + subIdentifiers.length);
        }

        // The root arc must be 0, 1 or 2, and under roots 0 and 1 the second arc must be 0..39, so
        // the packed value first*40+second splits back into a single pair; under root 2 any second
        // arc is allowed.
        if (subIdentifiers[0] < 0 || subIdentifiers[0] > 2) {
            throw new EngineRuntimeException("Root sub-identifier of object identifier is out of range (0..2): " +
                                             subIdentifiers[0]);
        }

        if (subIdentifiers[0] < 2 && (subIdentifiers[1] < 0 || subIdentifiers[1] > 39)) {
            throw new EngineRuntimeException("Second sub-identifier of object identifier is out of range (0..39): " +
                                             subIdentifiers[1]);
        }

        // The first two sub-identifiers are packed into a single value.
        final byte[] content = new byte[encodedLength(subIdentifiers)];
        // Example: 1.2.840 packs 1 and 2 as 42, one byte 0x2A, and 840 then takes two bytes, 0x86
        // and 0x48, giving content 2A 86 48; a negative later arc is rejected by
        // sizeOfSubIdentifier while the length is computed.
        int offset = RelativeOidValue.writeSubIdentifier(content, 0,
                                                         subIdentifiers[0] * 40 + subIdentifiers[1]);

        for (int i = 2; i < subIdentifiers.length; i++) {
            offset = RelativeOidValue.writeSubIdentifier(content, offset, subIdentifiers[i]);
        }
        return content;
    }

    /**
     * Stores the content as given, with no copy and no check; in this class it receives bytes from
     * encodeSubIdentifiers, from another value through retag, or from normalizeBytes through the
     * tag.
     */
    ObjectIdentifierValue(final ObjectIdentifierTag tag, final byte[] content) {
        super(tag, content);
    }

    private static long[] decodeSubIdentifiers(final byte[] content, int start,
                                               final int end) {
        long[] buffer = new long[INITIAL_CAPACITY];

        int subIndex = 0;
        long value = 0;

        // Each byte adds seven bits to value, and a byte with its high bit clear ends the current
        // sub-identifier; for example 0x86 gives 6, then 0x48 gives 6<<7|72 = 840.
        while (end - start > 0) {
            byte b = content[start++];
            value = (value << 7) | (b & VALUE_MASK);

            if (b >= 0) {
                // The buffer grows before each store; the first value stores two entries, which
                // the starting capacity of 20 has room for.
                if (subIndex == buffer.length) {
                    final long[] newBuffer = new long[buffer.length * 2];
                    System.arraycopy(buffer, 0, newBuffer, 0, subIndex);
                    buffer = newBuffer;
                }

                if (subIndex == 0) {
                    // Split the packed first value into the root and second sub-identifiers.
                    long subid = value;
                    final int first;

                    // Unpacks the first value: 42 gives 1 and 2, 1079 gives 2 and 999, and any
                    // value of 80 or more is given root 2.
                    if (subid >= 80) {
                        first = 2;
                        subid -= 80;
                    } else if (subid >= 40) {
                        first = 1;
                        subid -= 40;
                    } else {
                        first = 0;
                    }

                    buffer[subIndex++] = first;
                    buffer[subIndex++] = subid;
                } else {
                    buffer[subIndex++] = value;
                }

                // The check runs after each store, so content holding more than 100
                // sub-identifiers fails as soon as the 101st is stored.
                if (subIndex > MAX_SUB_IDENTIFIERS) {
                    throw new EngineRuntimeException("Object identifier exceeds maximum allowable sub-identifiers " +
                                                     MAX_SUB_IDENTIFIERS);
                }

                // Reset so that the next byte begins a new sub-identifier.
                value = 0;
            }
        }
        // A nonzero partial value left after the last byte means the final sub-identifier was cut
        // off.
        if (value > 0) {
            throw new EngineRuntimeException("Object identifier has invalid content.");
        }

        // Trims the buffer to the number stored; empty content yields an empty array.
        final long[] subIds = new long[subIndex];
        System.arraycopy(buffer, 0, subIds, 0, subIndex);
        return subIds;
    }

    public ObjectIdentifierValue(final ObjectIdentifierTag type,
                                 final int[] subIdentifiers) {
        this(type, ByteUtils.toLongArray(subIdentifiers));
    }

    public ObjectIdentifierValue(final ObjectIdentifierTag type,
                                 final long[] subIdentifiers) {
        this(type, encodeSubIdentifiers(subIdentifiers));
    }

    public ObjectIdentifierValue(final String objectIdentifier) {
        this(ObjectIdentifierTag.INSTANCE, objectIdentifier);
    }

    public ObjectIdentifierValue(final int[] subIdentifiers) {
        this(ByteUtils.toLongArray(subIdentifiers));
    }

    public ObjectIdentifierValue(final long[] subIdentifiers) {
        this(ObjectIdentifierTag.INSTANCE, subIdentifiers);
    }

    private static int encodedLength(final long[] subIdentifiers) {
        // Must match what encodeSubIdentifiers writes, since the content array is sized from it
        // with no slack.
        int count = RelativeOidValue.sizeOfSubIdentifier(subIdentifiers[0] * 40 + subIdentifiers[1]);

        for (int i = 2; i < subIdentifiers.length; i++) {
            count += RelativeOidValue.sizeOfSubIdentifier(subIdentifiers[i]);
        }
        return count;
    }

    /**
     * Requires an ObjectIdentifierValue, so a RelativeOidValue with the same bytes is not equal;
     * the content bytes are compared after that.
     */
    @Override
    public boolean equals(final Object o) {
        if (null == o || !(o instanceof ObjectIdentifierValue)) {
            return false;
        }
        return super.equals(o);
    }

    /**
     * Returns a clone, so changing the result does not change this value.
     */
    public byte[] getContentCopy() {
        return content.clone();
    }

    /**
     * Each long is narrowed to an int, keeping only its low 32 bits.
     */
    public int[] toIntArray() {
        return RelativeOidValue.longsToInts(getSubIdentifiers());
    }

    public long[] getSubIdentifiers() {
        return decodeSubIdentifiers(content, 0, content.length);
    }

    @Override
    public String toString() {
        return RelativeOidValue.joinSubIdentifiers(getSubIdentifiers());
    }
}
