package com.rsa.cryptoj.asn1;

import java.nio.ByteBuffer;

/**
 * A concrete immutable ASN.1 OBJECT IDENTIFIER.
 */
public final class ObjectIdentifier extends AbstractPrimitiveValue
{
    /**
     * Maximum number of sub-identifers.
     */
    private static final int MAX_SUBIDS = 100;

    /**
     * Mask for the value bits of a sub-identifier octet.
     */
    private static final int MAX_BYTE_VALUE = 0x7F;

    /**
     * Initial capacity of the sub-identifier array used while decoding.
     */
    private static final int MAX_SUBID_COUNT = 20;

    /**
     * Constructs an ASN.1 OBJECT IDENTIFIER from a dotted string.
     * 
     * @param objectIdentifier the type of this value
     * @param dotted the dotted representation of the desired object identifier
     * @see #toString
     */
    public ObjectIdentifier(Asn1Class objectIdentifier, String dotted)
    {
        // RelativeOid.parseDotted yields the arcs, which then pass through the checks in
        // encodeContent.
        this(objectIdentifier, RelativeOid
                .parseDotted(dotted));
    }

    /**
     * Returns a copy of this value with the specified type.
     */
    @Override
    DerNode withType(Asn1Type asn1Type)
    {
        // The new value shares this content array, so no re-encoding takes place.
        return new ObjectIdentifier((Asn1Class) asn1Type,
                content);
    }

    /**
     * Constructs an ASN.1 OBJECT IDENTIFIER from encoded content octets.
     * 
     * @param objectIdentifier the type of this value
     * @param byteBuffer the content octets
     */
    ObjectIdentifier(Asn1Class objectIdentifier,
            ByteBuffer byteBuffer)
    {
        this(objectIdentifier, Bytes.toBytes(byteBuffer));
    }

    ObjectIdentifier(Asn1Class objectIdentifier, byte[] data)
    {
        super(objectIdentifier, data);
    }

    private static byte[] encodeContent(long[] subIds)
    {
        if (subIds == null)
        {
            throw new IllegalArgumentException(
                    "The subIdentifiers parameter is null.");
        }
        else if (subIds.length < 2)
        {
            // At least two arcs are required because the first two are merged into one encoded
            // sub-identifier.
            throw new Asn1Exception(
                    "Less than 2 sub-identifiers specified for object identifier: "
                            + subIds.length);
        }
        else if (subIds[0] < 0 || subIds[0] > 2)
        {
            throw new Asn1Exception(
                    "Root sub-identifier of object identifier is out of range (0..2): "
                            + subIds[0]);
        }
        else if (subIds[0] < 2 && (subIds[1] < 0 || subIds[1] > 39))
        {
            // Under roots 0 and 1 the second arc must be below 40, or X*40+Y would decode under
            // the wrong root. Under root 2 any second arc is allowed.
            throw new Asn1Exception(
                    "Second sub-identifier of object identifier is out of range (0..39): "
                            + subIds[1]);
        }
        // The array is sized exactly, so encodedLength must agree with what encodeSubIdentifier
        // writes.
        byte[] buf = new byte[encodedLength(subIds)];
        // The first two arcs become X*40+Y. Example: 1.2.840 gives 42, then 840 as the two octets
        // 0x86 0x48.
        int curOffset = RelativeOid.encodeSubIdentifier(buf,
                0, subIds[0] * 40 + subIds[1]);
        for (int i = 2; i < subIds.length; ++i)
        {
            curOffset = RelativeOid.encodeSubIdentifier(buf,
                    curOffset, subIds[i]);
        }
        return buf;
    }

    private static long[] decodeContent(byte[] buf, int offset, int end)
    {
        long[] srcSid = null;
        // Starts with 20 slots and doubles whenever full.
        srcSid = new long[MAX_SUBID_COUNT];

        long subId = 0;
        int resultOffset = 0;
        int remainingLength = end - offset;
        int curOffset = offset;
        while (remainingLength > 0)
        {
            byte cur = buf[curOffset++];
            --remainingLength;
            // Each octet adds its low seven bits. An octet with bit 8 clear, which is non-negative
            // as a signed byte, ends the sub-identifier.
            subId = (subId << 7) | (cur & MAX_BYTE_VALUE);
            if (cur >= 0)
            {
                if (resultOffset == srcSid.length)
                {
                    long[] newSrcSid = new long[2 * srcSid.length];
                    System.arraycopy(srcSid, 0, newSrcSid,
                            0, resultOffset);
                    srcSid = newSrcSid;
                }
                // The first encoded sub-identifier holds two arcs. Example: 42 gives 1.2 and 180
                // gives 2.100, since root 2 takes every value from 80 up.
                if (resultOffset == 0)
                {
                    int firstSubId = 0;
                    if (subId >= 40 * 2)
                    {
                        subId -= 40 * 2;
                        firstSubId = 2;
                    }
                    else if (subId >= 40)
                    {
                        subId -= 40;
                        firstSubId = 1;
                    }
                    srcSid[resultOffset++] = firstSubId;
                }
                srcSid[resultOffset++] = subId;
                // Counted after storing, so at most MAX_SUBIDS arcs are allowed and the next one
                // fails.
                if (resultOffset > MAX_SUBIDS)
                {
                    throw new Asn1Exception(
                            "Object identifier exceeds maximum allowable sub-identifiers "
                                    + MAX_SUBIDS);
                }
                subId = 0;
            }
        }
        // A non-zero partial value left after the last octet means that octet still had bit 8 set.
        if (subId > 0)
        {
            // Last sub-id was not fully decoded.
            throw new Asn1Exception(
                    "Object identifier has invalid content.");
        }
        // Trimmed to the exact count. Empty content yields an empty array.
        long[] resultSid = new long[resultOffset];
        System.arraycopy(srcSid, 0, resultSid, 0, resultOffset);
        return resultSid;
    }

    /**
     * Constructs an ASN.1 OBJECT IDENTIFIER with the sequence of sub-identifiers.
     * 
     * @param objectIdentifier the type of this value
     * @param subIds int array of sub-identifiers
     */
    public ObjectIdentifier(Asn1Class objectIdentifier, int[] subIds)
    {
        this(objectIdentifier, Bytes.toLongArray(subIds));
    }

    /**
     * Constructs an ASN.1 OBJECT IDENTIFIER with the specified sub-ids and type.
     * 
     * @param objectIdentifier the type of this value
     * @param subIds long array of sub-identifiers
     * @throws Asn1Exception if the number of sub-identifiers is less than two
     * @throws Asn1Exception if the root sub-identifier is not in the range (0..2)
     */
    public ObjectIdentifier(Asn1Class objectIdentifier, long[] subIds)
    {
        this(objectIdentifier, encodeContent(subIds));
    }

    /**
     * Constructs a universal class ASN.1 OBJECT IDENTIFIER from a string of dot-separated sub-id
     * values.
     * 
     * @param dotNotation representation of this object identifier
     * @see #toString
     */
    public ObjectIdentifier(String dotNotation)
    {
        this(Asn1Class.INSTANCE, dotNotation);
    }

    /**
     * Constructs a universal class ASN.1 OBJECT IDENTIFIER from an array of sub-ids.
     * 
     * @param subIdentifiers int array of sub-ids
     */
    public ObjectIdentifier(int[] subIdentifiers)
    {
        this(Bytes.toLongArray(subIdentifiers));
    }

    /**
     * Constructs a universal class ASN.1 OBJECT IDENTIFIER from an array of sub-ids.
     * 
     * @param subIdentifiers long array of sub-ids
     * @throws Asn1Exception if the number of sub-identifiers is less than two
     * @throws Asn1Exception if the root sub-identifier is not in the range (0..2)
     */
    public ObjectIdentifier(long[] subIdentifiers)
    {
        this(Asn1Class.INSTANCE, subIdentifiers);
    }

    private static int encodedLength(long[] subIds)
    {
        int encodedLength = RelativeOid
                .subIdentifierSize(subIds[0] * 40 + subIds[1]);
        for (int i = 2; i < subIds.length; ++i)
        {
            encodedLength += RelativeOid.subIdentifierSize(subIds[i]);
        }
        return encodedLength;
    }

    /**
     * Returns <code>true</code> if <code>obj</code> is an object identifier equal to this one.
     * 
     * @param obj object to compare to
     * @return <code>true</code> if objects are equal
     */
    @Override
    public boolean equals(Object obj)
    {
        // Objects that are not ObjectIdentifier are rejected before the inherited comparison.
        if (obj == null || obj instanceof ObjectIdentifier == false)
        {
            return false;
        }
        return super.equals(obj);
    }

    /**
     * Returns the sequence of bytes that comprise the content octets of this object identifier.
     * 
     * @return a byte array
     */
    public byte[] getBytes()
    {
        // A copy, so callers cannot alter this immutable value.
        return content.clone();
    }

    /**
     * Returns an array containing the sequence of this object identifier's sub-identifiers.
     * 
     * @return this OID's sequence of sub-identifiers
     * @see #getLongArray
     * @see #toString
     */
    public int[] getIntArray()
    {
        return RelativeOid.toIntArray(getLongArray());
    }

    /**
     * Returns an array containing the sequence of this object identifier's sub-identifiers.
     * 
     * @return this OID's sequence of sub-identifiers
     * @see #getIntArray
     * @see #toString
     */
    public long[] getLongArray()
    {
        // Decoded again on every call; the result is not cached.
        return decodeContent(content, 0, content.length);
    }

    /**
     * Returns the string representation of this object identifier as a dot-separated sequence of
     * sub-identifier values.
     * 
     * @return the dot-separated representation of this object identifier
     */
    @Override
    public String toString()
    {
        return RelativeOid.toDotted(getLongArray());
    }
}
