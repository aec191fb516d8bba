/*
 * Holds an ASN.1 RELATIVE-OID as its encoded content bytes. Each sub-identifier is written in base
 * 128, most significant group first, with the top bit set on every byte except the last of that
 * sub-identifier. The constructors that take dotted strings, long arrays or int arrays all lead
 * into encodeSubIdentifiers, which sizes the array with subIdentifierSize and fills it with
 * encodeSubIdentifier. The getters decode the content again on each call through
 * decodeSubIdentifiers. The static normalizeContent and decodeContent strip leading 0x80 padding
 * bytes from received content, and each first sizes its output with the matching
 * countSubIdentifiers overload.
 */
package com.rsa.cryptoj.asn1;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class RelativeOid extends AbstractPrimitiveValue {

    /**
     * The count runs on a duplicate, so src's position is left for the copy loop. The count skips
     * padding bytes, so dest ends exactly full; for example, 80 81 05 becomes 81 05.
     */
    static ByteBuffer normalizeContent(ByteBuffer src) {
        ByteBuffer dest = ByteBuffer.allocate(
                countSubIdentifiers(src.duplicate()));

        byte src_b = -1;
        boolean leadingZero = true;

        while (src.hasRemaining()) {
            src_b = src.get();

            // A 0x80 byte at the start of a sub-identifier adds nothing to its value, so it is
            // dropped. leadingZero turns false at the first kept byte, so a 0x80 inside a
            // sub-identifier is kept.
            if (leadingZero && src_b == -0x80)
                continue;

            leadingZero = false;
            dest.put(src_b);

            // check if we're done
            if (src_b >= 0) {
                // reset for continued reading
                leadingZero = true;
            }
        }

        // Empty input leaves src_b at -1, and a last byte with the top bit set ends in the middle
        // of a sub-identifier; both are rejected.
        if (src_b < 0)
            throw new Asn1Exception(
                "Object identifier has invalid content.");

        // assertionsOff is true, so this check is skipped. rewind makes the result readable from
        // the start.
        if (!assertionsOff && dest.hasRemaining())
            throw new AssertionError();
        ((Buffer) dest).rewind();

        return dest;
    }

    /**
     * Array form of normalizeContent over src[ss, se). The result is a new array sized by the
     * ranged count, so src is never changed.
     */
    static byte[] decodeContent(byte[] src, int ss, int se) {
        int dest_count = countSubIdentifiers(src, ss, se);

        byte[] dest = new byte[dest_count];

        int    d = 0;
        byte   src_b = -1;
        boolean leadingZero = true;

        for (int i = ss; se - i > 0; ) {
            src_b = src[i++];

            if (leadingZero && src_b == -0x80)
                continue;

            leadingZero = false;
            dest[d++] = src_b;

            // check if we're done
            if (src_b >= 0) {
                // reset for continued reading
                leadingZero = true;
            }
        }

        if (src_b < 0)
            throw new Asn1Exception(
                "Object identifier has invalid content.");

        if (!assertionsOff && d != dest_count)
            throw new AssertionError();
        return dest;
    }

    /**
     * Copies capacity bytes starting at the buffer's current position, which suits rewound,
     * exactly full buffers like those from normalizeContent.
     */
    static byte[] toByteArray(ByteBuffer bb) {
        byte[] result = new byte[bb.capacity()];
        bb.get(result);
        return result;
    }


    public RelativeOid(String dotString) {
        this(RelativeOidType.INSTANCE, dotString);
    }

    public RelativeOid(RelativeOidType type, String dotString) {
        this(type, parseDotted(dotString));
    }

    RelativeOid(RelativeOidType type, byte[] content) {
        super(type, content);
    }

    public RelativeOid(long[] subIdentifiers) {
        this(RelativeOidType.INSTANCE, subIdentifiers);
    }

    public RelativeOid(RelativeOidType type, long[] subIdentifiers) {
        this(type, encodeSubIdentifiers(subIdentifiers));
    }

    public RelativeOid(int[] subIdentifiers) {
        this(Bytes.toLongArray(subIdentifiers));
    }

    public RelativeOid(RelativeOidType type, int[] subIdentifiers) {
        this(type, Bytes.toLongArray(subIdentifiers));
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof RelativeOid && super
            .equals(obj);
    }

    public byte[] getBytes() {
        return content.clone();
    }

    public int[] getIntArray() {
        return toIntArray(getSubIdentifiers());
    }

    public long[] getSubIdentifiers() {
        return decodeSubIdentifiers(content);
    }

    @Override
    public String toString() {
        return toDotted(getSubIdentifiers());
    }

    /**
     * Must agree byte for byte with encodeSubIdentifier, because encodeSubIdentifiers allocates by
     * this size. For example, 300 has bit length 9, giving 1 + 9/7 = 2 bytes.
     */
    static int subIdentifierSize(long subIdentifier) {
        if (subIdentifier < 0)
            throw new Asn1Exception("Negative sub-identifier specified for " +
                "object identifier: " + subIdentifier);
        if (subIdentifier == 0)
            return 1;
        return 1 + Bytes.bitLength(subIdentifier) / 7;
    }

    /**
     * decodeSubIdentifier returns how many bytes it consumed, and that count moves encOffset to
     * the next sub-identifier.
     */
    private static long[] decodeSubIdentifiers(byte[] encoded) {
        long[] subIdentifiers = new long[countSubIdentifiers(encoded)];

        int encOffset = 0, outOffset = 0;

        while (encoded.length - encOffset > 0) {
            encOffset += decodeSubIdentifier(encoded,
                encOffset, subIdentifiers, outOffset++);
        }

        return subIdentifiers;
    }


    static int countSubIdentifiers(byte[] encoded, int offset, int end) {
        int res = 0;

        int  b = -1;
        boolean leadingZero = true;

        for (int i = offset; end - i > 0; ) {
            b = encoded[i++];

            if (leadingZero && b == -0x80)
                continue;

            leadingZero = false;
            res++;

            // check if we're done
            if (b >= 0) {
                // reset for continued reading
                leadingZero = true;
            }
        }

        if (b < 0)
            throw new Asn1Exception(
                "Object identifier has invalid content.");

        return res;
    }

    /**
     * This overload does not skip 0x80 padding. It counts bytes with the top bit clear, one per
     * sub-identifier end, and throws if the content is empty or ends in the middle of a
     * sub-identifier.
     */
    static int countSubIdentifiers(byte[] encoded) {
        int res = 0;

        byte b = -1;

        for(int i = 0; encoded.length - i > 0; ) {
            b = encoded[i++];
            if (0 <= b) res++;
        }

        if (b < 0)
            throw new Asn1Exception(
                "Object identifier has invalid content.");

        return res;
    }

    static int countSubIdentifiers(ByteBuffer encoded) {
        int res = 0;

        byte b = -1;
        boolean leadingZero = true;

        while (encoded.hasRemaining()) {
            b = encoded.get();

            if (leadingZero && b == -0x80)
                continue;

            leadingZero = false;
            res++;

            // check if we're done
            if (b >= 0) {
                // reset for continued reading
                leadingZero = true;
            }
        }

        if (b < 0)
            throw new Asn1Exception(
                "Object identifier has invalid content.");

        return res;
    }

    static int decodeSubIdentifier(byte[] encoded,
	int offset, long[] outData, int outIndex) {
        int subLen = 0;
        long decoded = 0;

        // Shifts in seven bits per byte until a byte with the top bit clear ends the
        // sub-identifier. The value returned is the byte count, not the next offset.
        for(int i = 0; encoded.length - offset > 0; ) {
            byte b = encoded[i + offset];
            subLen++;
            decoded <<= 7;
            decoded |= (b & 0x7F);

            if (b >= 0) {
                outData[outIndex] = decoded;
                return subLen;
            }
            i++;
        }

        throw new Asn1Exception("Object identifier has invalid content.");
    }

    static int encodeSubIdentifier(byte[] destArray,
	int destOffset, long subIdentifier) {
        // shift starts at the highest seven-bit group. For 300 (bit length 9) it is 7, so the
        // bytes written are 0x82 and then 0x2C.
        int shift = (0 == subIdentifier)
            ? 0
            : (7 * (Bytes.bitLength(subIdentifier) / 7));

        // leading bytes carry the continuation bit
        while (shift > 0) {
            destArray[destOffset++] = (byte) (((long) 0x80) |
                (subIdentifier >>> shift));
            shift -= 7;
        }

        destArray[destOffset++] = (byte) ((subIdentifier >>> shift) & 0x7F);

        // Returns the offset just past the last byte written, so callers can chain calls as
        // encodeSubIdentifiers does.
        return destOffset;
    }

    private static int encodedLength(long[] subIdentifiers) {
        int encLen = 0;

        for (int i = 0; i < subIdentifiers.length; i++)
            encLen += subIdentifierSize(subIdentifiers[i]);

        return encLen;
    }

    /**
     * Empty arrays are rejected, so every RELATIVE-OID built here has at least one sub-identifier.
     * Negative entries fail inside subIdentifierSize.
     */
    private static byte[] encodeSubIdentifiers(long[] subIdentifiers) {
        if (subIdentifiers == null)
            throw new IllegalArgumentException(
                "The subIdentifiers parameter is null.");

        if (subIdentifiers.length == 0)
            throw new Asn1Exception("No sub-identifiers specified for " +
                "Relative-OID.");

        byte[] encoded = new byte[encodedLength(subIdentifiers)];

        int offset = 0;

        for (int i = 0; i < subIdentifiers.length; i++)
            offset = encodeSubIdentifier(encoded, offset, subIdentifiers[i]);

        return encoded;
    }

    static String toDotted(long[] subIdentifiers) {
        String res = "";
        for (int i = 0; i < subIdentifiers.length; i++) {
            if (i > 0) res += ".";
            res += subIdentifiers[i];
        }
        return res;
    }

    static long[] parseDotted(String dotted) {
        // The -1 limit keeps empty fields, so inputs like "1.2." or "1..2" fail in parseLong and
        // turn into an Asn1Exception. An input like "-5" parses here and is rejected later, when
        // it is encoded.
        String[] strSubIds = dotted.split("\\.", -1);
        long[] res = new long[strSubIds.length];

        int i = 0;
        try {
            for(; i < res.length; i++)
                res[i] = Long.parseLong(strSubIds[i]);
        }
        catch(NumberFormatException e) {
            throw new Asn1Exception(
                "Incorrectly formatted object identifier string.");
        }

        return res;
    }

    static int[] toIntArray(long[] longs) {
        int[] result = new int[longs.length];
        // The narrowing cast keeps only the low 32 bits of each sub-identifier.
        for (int i = 0; i < result.length; i++)
            result[i] = (int) longs[i];
        return result;
    }

    @Override
    DerNode withType(Asn1Type t) {
        return new RelativeOid((RelativeOidType) t, content);
    }
    
    private static final int continuationBit = 0x80; // 10000000 continuation
    private static final int sevenBitMask = 0x7F;
    private static final boolean assertionsOff = true; // assertion checks are switched off
    
}
