/*
 * Describes the OCTET STRING type. It turns byte arrays or ByteBuffers into OctetStringValue
 * instances, and withTagging gives retagged copies that keep OCTET_STRING as their default tag,
 * while the shared INSTANCE has no explicit tag.
 */
package com.rsa.cryptoj.asn1;

import java.nio.ByteBuffer;

/**
 * The ASN.1 OCTET STRING type.
 */
public final class OctetStringType extends ConstructedType
{

    /**
     * The singleton instance of this type used when explicit types are not required.
     */
    public static final OctetStringType INSTANCE = new OctetStringType();

    private OctetStringType()
    {
        // UNDEFINED_TAG as the tagged id means no explicit tag is set, so encoding falls back to
        // the default OCTET_STRING tag.
        this(Asn1Codec.UNDEFINED_TAG, Asn1Codec.OCTET_STRING, null);
    }

    @Override
    Asn1Type withTagging(int taggedId, int defaultTag, String name)
    {
        return new OctetStringType(taggedId, defaultTag, name);
    }

    private OctetStringType(int taggedId, int defaultTag, String name)
    {
        super(taggedId, defaultTag, Asn1Codec.OCTET_STRING, name);
    }

    @Override
    DerNode fromObject(Object object)
    {
        if (object == null)
            throw new IllegalArgumentException(
                    "The content parameter is null.");
        // Bytes.toBytes turns a ByteBuffer into a byte array before it is wrapped. Content of any
        // other type goes to the superclass.
        if (object instanceof ByteBuffer)
            return new OctetStringValue(this, Bytes
                    .toBytes((ByteBuffer) object));
        if (object instanceof byte[])
            return new OctetStringValue(this, (byte[]) object);
        return super.fromObject(object);
    }

    @Override
    DerNode fromBytes(byte[] contentBytes)
    {
        if (contentBytes == null)
            throw new IllegalArgumentException(
                    "The content parameter is null.");
        return new OctetStringValue(this, contentBytes);
    }

    /**
     * Returns the string representation of this OCTET STRING type.
     */
    @Override
    public String toString()
    {
        return super.toString() + "OCTET STRING";
    }
}
