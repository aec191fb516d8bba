package com.rsa.cryptoj.asn1;

/** The NULL value. */
public final class NullValue extends AbstractPrimitiveValue
{
    public NullValue()
    {
        this(NullType.INSTANCE);
    }

    public NullValue(NullType type)
    {
        super(type, new byte[0]);
    }

    @Override
    DerNode withType(Asn1Type newType)
    {
        return new NullValue((NullType) newType);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof NullValue;
    }

    @Override
    public int hashCode()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return "null";
    }
}
