package com.rsa.cryptoj.asn1;

import java.math.BigInteger;

/** An INTEGER value. */
public final class IntegerValue extends AbstractPrimitiveValue
{
    public IntegerValue(long value)
    {
        this(IntegerType.INSTANCE, value);
    }

    public IntegerValue(BigInteger value)
    {
        this(IntegerType.INSTANCE, value);
    }

    public IntegerValue(IntegerType type, long value)
    {
        this(type, BigInteger.valueOf(value));
    }

    public IntegerValue(IntegerType type, BigInteger value)
    {
        this(type, value.toByteArray());
    }

    IntegerValue(IntegerType type, byte[] content)
    {
        super(type, content);
    }

    @Override
    DerNode withType(Asn1Type newType)
    {
        return new IntegerValue((IntegerType) newType, content);
    }

    public BigInteger toBigInteger()
    {
        return new BigInteger(content);
    }

    public long toLong()
    {
        return toBigInteger().longValue();
    }

    public int toInt()
    {
        return toBigInteger().intValue();
    }

    public int intValue()
    {
        return toInt();
    }

    /** The two's complement content octets (a copy). */
    public byte[] getValue()
    {
        return content.clone();
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof IntegerValue && super.equals(other);
    }

    @Override
    public String toString()
    {
        return toBigInteger().toString();
    }
}
