package com.rsa.cryptoj.asn1;

/** The OBJECT IDENTIFIER type; its values are {@link ObjectIdentifier}s. */
public final class Asn1Class extends PrimitiveType
{
    public static final Asn1Class INSTANCE = new Asn1Class();

    public static final Asn1Class OBJECT_IDENTIFIER = INSTANCE;

    public static final Asn1Class OID_TYPE = INSTANCE;

    private Asn1Class()
    {
        this(Asn1Codec.UNDEFINED_TAG, Asn1Codec.OBJECT_IDENTIFIER, null);
    }

    private Asn1Class(int explicitTag, int tag, String typeReference)
    {
        super(explicitTag, tag, Asn1Codec.OBJECT_IDENTIFIER, typeReference);
    }

    @Override
    Asn1Type withTagging(int explicitTag, int tag, String typeReference)
    {
        return new Asn1Class(explicitTag, tag, typeReference);
    }

    @Override
    DerNode fromObject(Object content)
    {
        if (content instanceof String)
            return new ObjectIdentifier(this, (String) content);
        if (content instanceof int[])
            return new ObjectIdentifier(this, (int[]) content);
        if (content instanceof long[])
            return new ObjectIdentifier(this, (long[]) content);
        return super.fromObject(content);
    }

    @Override
    DerNode fromBytes(byte[] content)
    {
        if (content == null)
            throw new IllegalArgumentException("content parameter is null.");
        if (content.length < 1)
            throw new Asn1Exception("Empty content for object identifier.");
        return new ObjectIdentifier(this, RelativeOid.decodeContent(content, 0, content.length));
    }

    @Override
    public String toString()
    {
        return super.toString() + "OBJECT IDENTIFIER";
    }
}
