package com.rsa.cryptoj.asn1;

import java.math.BigInteger;

/** The INTEGER type; its values are {@link IntegerValue}s. */
public final class IntegerType extends PrimitiveType
{
    public static final IntegerType INSTANCE = new IntegerType();

    private IntegerType()
    {
        this(-1, Asn1Codec.INTEGER, null);
    }

    private IntegerType(int explicitTag, int tag, String typeReference)
    {
        super(explicitTag, tag, Asn1Codec.INTEGER, typeReference);
    }

    @Override
    Asn1Type withTagging(int explicitTag, int tag, String typeReference)
    {
        return new IntegerType(explicitTag, tag, typeReference);
    }

    @Override
    DerNode fromObject(Object content)
    {
        if (content instanceof BigInteger)
            return new IntegerValue(this, (BigInteger) content);
        if (content instanceof Number)
            return new IntegerValue(this, ((Number) content).longValue());
        return super.fromObject(content);
    }

    /** Takes the content in its minimal two's complement form (redundant leading octets dropped). */
    @Override
    DerNode fromBytes(byte[] content)
    {
        if (content == null)
            throw new IllegalArgumentException("The content parameter is null.");
        if (content.length == 0)
            throw new Asn1Exception("Empty content for IntegerValue.");
        int start = 0;
        while (start < content.length - 1
            && (content[start] == 0 && content[start + 1] >= 0
                || content[start] == -1 && content[start + 1] < 0))
            start++;
        return new IntegerValue(this, Bytes.copyRange(content, start, content.length - start));
    }

    @Override
    public String toString()
    {
        return super.toString() + "INTEGER";
    }
}
