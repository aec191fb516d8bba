package com.rsa.cryptoj.asn1;

/** A named component of a SEQUENCE or SET: its identifier, type and DEFAULT / OPTIONAL flags. */
public final class Asn1Identifier
{
    public static final int DEFAULT = 1;
    public static final int OPTIONAL = 2;

    private final String name;
    private final Asn1Type type;
    private final int flags;

    public Asn1Identifier(String name, Asn1Type type, int flags)
    {
        if (name == null)
            throw new IllegalArgumentException("The identifier parameter is null.");
        if (type == null)
            throw new IllegalArgumentException("The type parameter is null.");
        this.name = name;
        this.type = type;
        this.flags = flags;
    }

    public String getName()
    {
        return name;
    }

    public String identifier()
    {
        return name;
    }

    public Asn1Type getType()
    {
        return type;
    }

    public Asn1Type type()
    {
        return type;
    }

    public int getFlags()
    {
        return flags;
    }

    public int flags()
    {
        return flags;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Asn1Identifier))
            return false;
        Asn1Identifier other = (Asn1Identifier) o;
        return name.equals(other.name) && type.equals(other.type) && flags == other.flags;
    }

    @Override
    public int hashCode()
    {
        return name.hashCode() + type.hashCode() + flags;
    }
}
