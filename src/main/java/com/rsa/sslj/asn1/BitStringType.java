package com.rsa.sslj.asn1;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Implementation for the BIT STRING type.
 */
public final class BitStringType extends ConstructedType {

    /** Instance declared without named bits */
    public static final BitStringType PRIMITIVE = new BitStringType(false);

    /** Instance declared with named bits */
    public static final BitStringType CONSTRUCTED = new BitStringType(true);

    /** Flag which indicates whether the type is declared with named bits. */
    private boolean namedBits;

    private BitStringType(int tag_class, int tag_number, String name, boolean named_bits) {
        super(tag_class, tag_number, 3, name);
        this.namedBits = named_bits;
    }

    @Override
    Asn1Type create(int tag_class, int tag_number, String name) {
        return new BitStringType(tag_class, tag_number, name, namedBits);
    }

    private BitStringType(boolean namedBits) {
        this(-1, 3, null, namedBits);
    }

    @Override
    Value coerceValue(Object v) {
        if (v == null)
            throw new IllegalArgumentException("The value parameter is null.");
        if (v instanceof boolean[])
            return new BitString(this, (boolean[])v);
        if (v instanceof byte[])
            return new BitString(this, 0, (byte[])v);
        if (v instanceof BigInteger)
            return new BitString(this, (BigInteger)v);
        return super.coerceValue(v);
    }

    @Override
    Value decodePrimitive(byte[] encoding) {
        if (encoding == null)
            throw new IllegalArgumentException("content parameters is null.");
        return new BitString(
            this, normalizeBits(encoding, namedBits));
    }

    static BitStringType valueOf(boolean namedBits) {
        return namedBits
            ? CONSTRUCTED
            : PRIMITIVE;
    }

    @Override
    void readComponents(int tag, ContentBuffer value_content,
            BerInputStream berin) throws IOException {
        if (!(berin.getIdentifier() == tag))
            throw new EngineRuntimeException("Invalid implicit tag" +
                " encountered.");
        if (!berin.isConstructed()) {
            // If it's primitive, just copy the entire contents into the
            // ContentBuffer. The first content octet holds the count of
            // unused bits.
            int bytes_to_read = (int)berin.getContentLength() - 1;
            int first_byte = berin.read();
            if (first_byte == -1)
                throw new EOFException("EOF before value data was completed.");
            value_content.setFirstByte(first_byte);
            byte[] bytes = new byte[bytes_to_read];
            for (int read; bytes_to_read > 0; bytes_to_read -= read) {
               read = berin.read(bytes, 0, bytes_to_read);
               if (read == -1)
                   throw new EOFException("EOF before value data was completed.");
               value_content.write(bytes, 0, read);
            }
            return;
        }
        do {
            if (!berin.advance())
                break;
            readComponents(getUniversalTag(), value_content, berin);
        } while (true);
    }

    /**
     * Normalizes the content of a BIT STRING value. The content, including
     * the leading "unused bits" octet, is passed in here.
     *
     * The unused bits of the last octet are cleared. If
     * <code>compatibility</code> is set, trailing zero octets are dropped and
     * the unused bits count is set to the number of trailing zero bits of the
     * last remaining octet.
     *
     * The input array is modified in place; a shorter copy is returned if
     * octets were dropped.
     *
     * @param bytes
     *   array containing BIT STRING content encoding.
     * @param compatibility
     *   whether trailing zero bits are removed
     * @return
     *   buffer containing normalized BIT STRING content encoding.
     */
    static byte[] normalizeBits(byte[] bytes, boolean compatibility) {
        int end = bytes.length;
        if (end < 1) {
            throw new EngineRuntimeException(
                "BIT STRING has empty content.");
        }
        assert end >= 1;
        int unusedBits = bytes[0];
        if (unusedBits < 0 || unusedBits > 7) {
            throw new EngineRuntimeException(
                "BIT STRING has invalid unused bits count: " + unusedBits);
        }
        boolean normalized;
        int lastOctet;
        if (end > 1) {
            byte last = bytes[end-1];
            // Clear the unused bits of the last octet.
            lastOctet = ((1 << unusedBits) - 1 ^ 0xFF) & last;
            normalized = lastOctet == (last & 0xFF);
        } else {
            if (unusedBits != 0) {
                throw new EngineRuntimeException(
                    "BIT STRING without content octets has nonzero unused bits count.");
            }
            compatibility = false;
            lastOctet = 0;
            normalized = true;
        }

        if (compatibility) {
            // Drop trailing zero octets.
            while (end > 1 && lastOctet == 0) {
                lastOctet = bytes[--end - 1];
                normalized = true;
            }
            if (end > 1 && lastOctet != 0) {
                // Count trailing zero bits.
                unusedBits = 0;
                for (int bits = lastOctet; (bits & 1) == 0; bits >>>= 1)
                    unusedBits++;
            } else {
                unusedBits = 0;
            }
        }

        if ((unusedBits != bytes[0]) || !normalized) {
            bytes[0] = (byte) unusedBits;
            if (!normalized)
                bytes[end-1] = (byte) lastOctet;
        }

        return (end != bytes.length) 
            ? ByteUtils.copyRange(bytes, 0, end) 
            : bytes;
    }

    @Override
    ContentBuffer newContentBuffer(BerInputStream berin) {
        if (berin.getContentLength() == BerInputStream.INDEFINITE_LENGTH)
            return new ContentBuffer(true);
        return new ContentBuffer(true, (int)berin.getContentLength());
    }

    /**
     * @return whether there are named bits
     */
    boolean hasNamedBits() {
        return namedBits;
    }

    @Override
    public String toString() {
        String retVal = super.toString() + "BIT STRING";
        if (hasNamedBits())
            retVal += " {}";

        return retVal;
    }
}
