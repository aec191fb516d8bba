package com.rsa.cryptoj.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The ANY type: a value of any tag, kept as its encoding ({@link AnyValue}). Also stands for the
 * CHOICE types of the definitions, whose alternatives callers decode themselves.
 */
public final class Asn1Universal extends Asn1Type
{
    public static final Asn1Universal INSTANCE = new Asn1Universal(-1, -1, null);

    public static final Asn1Universal ANY = INSTANCE;

    private Asn1Universal(int explicitTag, int tag, String typeReference)
    {
        super(explicitTag, tag, -1, typeReference);
    }

    @Override
    Asn1Type withTagging(int explicitTag, int tag, String typeReference)
    {
        return new Asn1Universal(explicitTag, tag, typeReference);
    }

    /** Sets the tag of the value's own encoding; an explicit tag stays. */
    @Override
    public Asn1Type withTag(int newTag)
    {
        return withTagging(getExplicitTag(), newTag, null);
    }

    @Override
    DerNode decodeValue(BerInputStream in) throws IOException
    {
        ByteArrayOutputStream encoding = new ByteArrayOutputStream();
        boolean der = copyEncoding(in, encoding);
        AnyValue value = new AnyValue(this, encoding.toByteArray());
        if (!der)
            value.markNotDer();
        return value;
    }

    /**
     * Copies the encoding of the value the stream is at, header included; returns whether all its
     * headers are DER.
     */
    private static boolean copyEncoding(BerInputStream in, ByteArrayOutputStream out) throws IOException
    {
        out.write(in.getHeader());
        boolean der = in.isStrictEncoding();
        if (!in.isConstructed())
        {
            out.write(in.readContent());
            return der;
        }
        boolean indefinite = in.getContentLength() == BerInputStream.UNKNOWN_LENGTH;
        while (in.next())
            der &= copyEncoding(in, out);
        if (indefinite)
            out.write(new byte[2]);
        return der;
    }

    /**
     * Takes an encoding (byte[], ByteBuffer) or any value, which it encodes in DER (under this
     * type's own tag if it has one).
     */
    @Override
    DerNode fromObject(Object content)
    {
        if (content instanceof AnyValue)
            return new AnyValue(this, ((AnyValue) content).getEncoded());
        if (content instanceof DerNode)
        {
            DerNode value = (DerNode) content;
            if (identifier() != -1 && value.getType().tag() != identifier())
                value = value.withTag(identifier());
            return new AnyValue(this, Asn1Codec.encodeDer(value));
        }
        if (content instanceof byte[])
            return new AnyValue(this, (byte[]) content);
        if (content instanceof ByteBuffer)
            return new AnyValue(this, (ByteBuffer) content);
        return super.fromObject(content);
    }

    @Override
    public String toString()
    {
        return super.toString() + "ANY";
    }
}
