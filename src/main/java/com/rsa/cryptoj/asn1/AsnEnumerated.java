/*
 * Builds and decodes ASN.1 ENUMERATED values (universal tag 0x0A). The shared INSTANCE, or a
 * retagged copy from withTagging, turns numbers or content octets into ReasonCode nodes, and drops
 * redundant leading sign octets from content first.
 */
package com.rsa.cryptoj.asn1;

import java.math.BigInteger;

/**
 * Factory for Enumerated ASN.1 types.
 *
 */
public final class AsnEnumerated extends PrimitiveType
{
    private AsnEnumerated(final int tagClass, final int number, final String name)
    {
        super(tagClass, number, 0x0A, name);
    }

    Asn1Type withTagging(final int tagClass, final int number, final String name)
    {
        return new AsnEnumerated(tagClass, number, name);
    }

    public static final AsnEnumerated INSTANCE = new AsnEnumerated();

    private AsnEnumerated()
    {
        // Passes class -1 and number 10 with no name; other tag classes and numbers come from
        // withTagging.
        this(-1, 10, null);
    }

    /**
     * {@inheritDoc}
     */
    public String toString()
    {
        return super.toString() + "ENUMERATED";
    }

    /**
     * BigInteger is a Number, so it must be tested first to keep full precision; other Number
     * types go through longValue, which truncates fractions, and null or anything else falls to
     * the superclass.
     */
    DerNode fromObject(final Object object)
    {
        if (object != null) {
            if (object instanceof BigInteger) {
                return new ReasonCode(this, (BigInteger) object);
            }
            if (object instanceof Number) {
                return new ReasonCode(this, ((Number) object).longValue());
            }
        }

        return super.fromObject(object);
    }

    DerNode fromBytes(final byte[] content)
    {
        if (content == null) {
            throw new IllegalArgumentException("The content parameter is null.");
        }

        if (content.length <= 0){
            throw new Asn1Exception("Empty content for EnumeratedValue.");
        }

        // skip redundant leading 0x00 / 0xFF sign bytes
        int i = 0;
        // firstByte is signed, so -1 is 0xFF. The scan stops on the first octet that still carries
        // the sign: {00 00 05} gives {05}, {00 80} stays whole because 80 needs its 00 to read as
        // positive, and {FF 80} gives {80}.
        int firstByte = content[i++];
        if (firstByte == 0) {
            while (content.length - i > 0) {
                byte nextByte = content[i++];
                if (nextByte != 0) {
                    if (nextByte < 0) {
                        i--;
                        break;
                    }
                    break;
                }
            }
        } else if (firstByte == -1) {
            while (content.length - i > 0) {
                byte nextByte = content[i++];
                if (nextByte != -1) {
                    if (nextByte >= 0) {
                        i--;
                        break;
                    }

                    break;
                }
            }
        }
        int index = i - 1;
        return new ReasonCode(this, Bytes.copyRange(content, index, content.length - index));
    }
}
