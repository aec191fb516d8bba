/*
 * Defines the ASN.1 BIT STRING type. It builds bit-string nodes from boolean arrays, byte arrays
 * or BigIntegers, and from raw content octets after passing them through normalizeBitString. That
 * method masks the padding bits of the last octet. For the instance whose empty flag is set, it
 * also strips trailing zero octets and recomputes the unused-bits count. When BER input is read,
 * writeImplicitContent gives the leading unused-bits octet to the buffer separately, streams the
 * remaining octets in chunks, and recurses through constructed segments. Two shared instances
 * differ only in the flag, and getInstance picks one.
 */
package com.rsa.cryptoj.asn1;

import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;

public final class BitStringValue extends ConstructedType {
    private boolean empty;
    /**
     * Set to true in the static initializer, so none of the AssertionError checks in
     * normalizeBitString run. Empty content is rejected only by the explicit length check.
     */
    private static final boolean assertionsOff;
    public static final BitStringValue FALSE_VALUE;
    /**
     * Both shared instances use the untagged constructor. TRUE_VALUE carries empty=true and
     * therefore trims trailing zero octets when normalising; FALSE_VALUE only masks padding bits.
     */
    public static final BitStringValue TRUE_VALUE;

    private BitStringValue(final int tagClass, final int tagValue, final String name, final boolean empty) {
        super(tagClass, tagValue, 3, name);
        this.empty = empty;
    }

    @Override
    Asn1Type withTagging(final int tagClass, final int tagValue, final String name) {
        // The empty flag is carried into the retagged copy, so an implicitly tagged variant
        // normalises content the same way as the instance it came from.
        return new BitStringValue(tagClass, tagValue, name, this.empty);
    }

    private BitStringValue(final boolean empty) {
        // Tag class -1 with tag 3, the universal BIT STRING tag number, marks the untagged form
        // used by the two shared instances.
        this(-1, 3, null, empty);
    }

    @Override
    DerNode fromObject(final Object o) {
        if (o == null) {
            throw new IllegalArgumentException("The value parameter is null.");
        }
        if (o instanceof boolean[]) {
            return new AsnBitString(this, (boolean[])o);
        }
        if (o instanceof byte[]) {
            return new AsnBitString(this, 0, (byte[])o);
        }
        if (o instanceof BigInteger) {
            return new AsnBitString(this, (BigInteger)o);
        }
        return super.fromObject(o);
    }

    @Override
    DerNode fromBytes(final byte[] content) {
        if (content == null) {
            throw new IllegalArgumentException("content parameters is null.");
        }
        // normalizeBitString writes into the given array when it changes the first or last octet,
        // so the caller's content array may be modified.
        return new AsnBitString(this, normalizeBitString(content, this.empty));
    }

    /**
     * Returns one of the two shared instances rather than building a new one, so every untagged
     * BIT STRING with the same flag uses the same object.
     */
    static BitStringValue getInstance(final boolean empty) {
        return empty ? BitStringValue.TRUE_VALUE : BitStringValue.FALSE_VALUE;
    }

    @Override
    void writeImplicitContent(final int expectedTag, final EncodingBuffer encodingBuffer, final BerInputStream berInputStream) throws IOException {
        // The current element must carry expectedTag. A constructed encoding is walked child by
        // child, and each child must itself carry getImplicitTag(), or this throws.
        if (berInputStream.getIdentifier() == expectedTag) {
            if (berInputStream.isConstructed()) {
                while (berInputStream.next()) {
                    this.writeImplicitContent(this.getImplicitTag(), encodingBuffer, berInputStream);
                }
            }
            else {
                final long contentLength = berInputStream.getContentLength();
                // A primitive BIT STRING needs at least one octet for the unused-bits count. The
                // upper bound keeps the int cast at the next line from overflowing.
                if (contentLength < 1L || contentLength > Integer.MAX_VALUE) {
                    throw new Asn1Exception("Invalid BIT STRING content length.");
                }
                int remaining = (int)contentLength - 1;
                final int firstByte = berInputStream.read();
                if (firstByte == -1) {
                    throw new EOFException("EOF before value data was completed.");
                }
                // The unused-bits octet goes to setFirstByte instead of the data stream, so the
                // buffer holds only data octets.
                encodingBuffer.setFirstByte(firstByte);
                // The chunk is capped at 8192 bytes. With a content length of 1, remaining is 0,
                // the array is empty and the copy loop is skipped.
                final byte[] chunk = new byte[Math.min(remaining, 8192)];
                while (remaining > 0) {
                    // read may return fewer bytes than asked for, so the loop subtracts the actual
                    // count until remaining reaches 0. End of stream before then is an error.
                    final int count = berInputStream.read(chunk, 0, Math.min(remaining, chunk.length));
                    if (count == -1) {
                        throw new EOFException("EOF before value data was completed.");
                    }
                    encodingBuffer.write(chunk, 0, count);
                    remaining -= count;
                }
            }
            return;
        }
        throw new Asn1Exception("Invalid implicit tag encountered.");
    }

    // Masks the unused bits of the last octet and, when requested, drops trailing zero octets
    // and recomputes the unused-bits count from the new last octet.
    static byte[] normalizeBitString(byte[] content, boolean trimTrailingZeros) {
        if (content.length < 1) {
            throw new Asn1Exception("BIT STRING has empty content.");
        }
        final boolean assertionsDisabled = BitStringValue.assertionsOff;
        if (!assertionsDisabled && content.length < 1) {
            throw new AssertionError();
        }
        // The first content octet is the number of padding bits in the last octet. It is used
        // unchecked, because the range assertion is disabled.
        int unusedBits = content[0];
        if (!assertionsDisabled && (unusedBits < 0 || unusedBits > 7)) {
            throw new AssertionError();
        }
        int length = content.length;
        int lastByte;
        boolean rewriteLastByte;
        if (length > 1) {
            final byte originalLastByte = content[length - 1];
            // The mask keeps only the used high bits. For example, with unusedBits 3 the mask is
            // (7 ^ 0xFF) = 0xF8, so a last octet of 0xFF becomes 0xF8 and rewriteLastByte is true.
            lastByte = ((1 << unusedBits) - 1 ^ 0xFF) & originalLastByte;
            rewriteLastByte = lastByte != (originalLastByte & 0xFF);
        }
        else {
            if (!assertionsDisabled && unusedBits != 0) {
                throw new AssertionError();
            }
            // A lone unused-bits octet has no data bits, so there is nothing to mask or trim.
            trimTrailingZeros = false;
            lastByte = 0;
            rewriteLastByte = false;
        }
        if (trimTrailingZeros) {
            // This steps back over zero octets. If every data octet is zero, the loop stops at
            // length 1 with the unused-bits octet as lastByte, and the result becomes the single
            // octet 0x00.
            while (length > 1 && lastByte == 0) {
                length--;
                lastByte = content[length - 1];
                // The new last octet was never masked, so it must not be written back; if no octet
                // was dropped, the masked value from above is still pending.
                rewriteLastByte = false;
            }
            unusedBits = 0;
            if (length > 1 && lastByte != 0) {
                // This counts the trailing zero bits of the new last octet. For example, {0x00,
                // 0x50, 0x00} trims to {0x00, 0x50}; 0x50 has four trailing zeros, so the result
                // is {0x04, 0x50}. A sign-extended octet such as 0x80 still yields 7.
                for (int bits = lastByte; (bits & 1) == 0; bits >>>= 1) {
                    unusedBits++;
                }
            }
        }
        // The input array is written only when a value actually differs.
        if (unusedBits != content[0] || rewriteLastByte) {
            content[0] = (byte)unusedBits;
            if (rewriteLastByte) {
                content[length - 1] = (byte)lastByte;
            }
        }
        if (length != content.length) {
            // Trimming shortens the array by copying, so the result is either the same array or a
            // new, shorter one.
            content = Bytes.copyRange(content, 0, length);
        }
        return content;
    }

    @Override
    EncodingBuffer newBuffer(final BerInputStream berInputStream) {
        final long contentLength = berInputStream.getContentLength();
        // A content length of -1 means indefinite length, so the buffer gets no size hint. Any
        // other negative or oversized value is rejected.
        if (contentLength == -1L) {
            return new EncodingBuffer(true);
        }
        if (contentLength < 0L || contentLength > Integer.MAX_VALUE) {
            throw new Asn1Exception("Invalid BIT STRING content length.");
        }
        return new EncodingBuffer(true, (int)contentLength);
    }

    boolean isEmptyBits() {
        return this.empty;
    }

    @Override
    public String toString() {
        String string = super.toString() + "BIT STRING";
        if (this.isEmptyBits()) {
            // The flagged instance is marked with " {}" so the two shared instances can be told
            // apart.
            string += " {}";
        }
        return string;
    }

    static {
        // The flag must be assigned before the instances are built, and both instances depend on
        // the constructors above.
        assertionsOff = true;
        FALSE_VALUE = new BitStringValue(false);
        TRUE_VALUE = new BitStringValue(true);
    }
}
