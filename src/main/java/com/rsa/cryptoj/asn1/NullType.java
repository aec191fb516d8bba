package com.rsa.cryptoj.asn1;

/** The NULL type; its values are {@link NullValue}s. */
public final class NullType extends PrimitiveType
{
    public static final NullType INSTANCE = new NullType();

    private NullType()
    {
        this(-1, Asn1Codec.NULL, null);
    }

    private NullType(int explicitTag, int tag, String typeReference)
    {
        super(explicitTag, tag, Asn1Codec.NULL, typeReference);
    }

    @Override
    Asn1Type withTagging(int explicitTag, int tag, String typeReference)
    {
        return new NullType(explicitTag, tag, typeReference);
    }

    @Override
    DerNode fromObject(Object content)
    {
        return content == null ? new NullValue(this) : super.fromObject(content);
    }

    @Override
    DerNode fromBytes(byte[] content)
    {
        if (content == null)
            throw new IllegalArgumentException("The content parameter is null.");
        if (content.length > 0)
            throw new Asn1Exception("NullValue content was not empty. (" + content.length + " bytes)");
        return new NullValue(this);
    }

    @Override
    public String toString()
    {
        return super.toString() + "NULL";
    }
}
