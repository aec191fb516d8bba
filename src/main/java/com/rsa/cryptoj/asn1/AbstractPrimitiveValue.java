package com.rsa.cryptoj.asn1;

import java.util.Arrays;

/**
 * A value whose encoding is its content octets under its tag. Strings may also be written in the
 * constructed form (segments) when encoded with indefinite lengths.
 */
public abstract class AbstractPrimitiveValue extends DerNode
{
    final byte[] content;

    AbstractPrimitiveValue(Asn1Type type, byte[] content)
    {
        super(type, content.length, true);
        this.content = content;
    }

    @Override
    void encodeDefinite(DataSink sink)
    {
        encodePrimitive(sink);
    }

    @Override
    void encodeCanonical(DataSink sink)
    {
        encodePrimitive(sink);
    }

    @Override
    void encodeIndefinite(DataSink sink)
    {
        encodeContent(sink);
    }

    /** The BER form. */
    void encodeContent(DataSink sink)
    {
        if (isPrimitive())
            encodePrimitive(sink);
        else
            encodeConstructed(sink);
    }

    void encodePrimitive(DataSink sink)
    {
        sink.putBytes(type.identifier(), content, 0, content.length);
    }

    /** The constructed form, which only the string types have. */
    void encodeConstructed(DataSink sink)
    {
        encodePrimitive(sink);
    }

    /** The content octets (not copied). */
    public byte[] getContent()
    {
        return content;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof AbstractPrimitiveValue
            && Arrays.equals(content, ((AbstractPrimitiveValue) o).content);
    }

    @Override
    public int hashCode()
    {
        return Bytes.hashBytes(content);
    }
}
