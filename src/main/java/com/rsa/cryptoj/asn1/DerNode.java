package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An ASN.1 value of an {@link Asn1Type}. It encodes itself to a {@link DataSink} in three forms:
 * {@link #encode} (definite lengths where known), {@link #encodeBer} (indefinite lengths) and
 * {@link #encodeDer} (DER). An explicit tag of the type is written around the value's own encoding.
 */
public abstract class DerNode
{
    final Asn1Type type;

    /** The length of the content (or of the whole encoding when not framed); -1 if unknown. */
    final long length;

    /** Whether the own tag and length are written around length bytes of content. */
    private final boolean framed;

    /** Cleared when the encoding this value was decoded from broke a rule of DER. */
    private boolean der = true;

    DerNode(Asn1Type type, long length, boolean framed)
    {
        if (type == null)
            throw new IllegalArgumentException("type parameter is null.");
        this.type = type;
        this.length = length;
        this.framed = framed;
    }

    /** The same value under another type of the same kind (other tags). */
    abstract DerNode withType(Asn1Type newType);

    /** Writes the own encoding with definite lengths. */
    abstract void encodeDefinite(DataSink sink);

    /** Writes the own encoding with indefinite lengths. */
    abstract void encodeIndefinite(DataSink sink);

    /** Writes the own encoding in DER. */
    abstract void encodeCanonical(DataSink sink);

    public Asn1Type getType()
    {
        return type;
    }

    /** The same value with its outermost tag replaced (implicit tagging). */
    public DerNode withTag(int tag)
    {
        return withType(type.withTag(tag));
    }

    /** The length of the encoding (explicit tag included), or -1 if unknown. */
    public long encodedLength()
    {
        if (length == -1)
            return -1;
        long own = framed ? BerEncoder.encodedLength(type.identifier(), length) : length;
        return type.isExplicit() ? BerEncoder.encodedLength(type.getExplicitTag(), own) : own;
    }

    public long getEncodedLength()
    {
        return encodedLength();
    }

    public long totalLength()
    {
        return encodedLength();
    }

    private long ownLength()
    {
        return framed ? BerEncoder.encodedLength(type.identifier(), length) : length;
    }

    /** Encodes with definite lengths, or indefinite ones where a length is unknown. */
    public void encode(DataSink sink)
    {
        if (length == -1)
        {
            encodeBer(sink);
            return;
        }
        if (type.isExplicit())
            sink.putLong(type.getExplicitTag(), ownLength());
        encodeDefinite(sink);
        if (type.isExplicit())
            sink.clear();
    }

    /** Encodes in BER with indefinite lengths. */
    public void encodeBer(DataSink sink)
    {
        if (type.isExplicit())
            sink.putLong(type.getExplicitTag(), Asn1Codec.UNDEFINED_LENGTH);
        encodeIndefinite(sink);
        if (type.isExplicit())
            sink.clear();
    }

    /** Encodes in DER. */
    public void encodeDer(DataSink sink)
    {
        if (length == -1)
            throw new Asn1Exception("Cannot DER encode a value of unknown length.");
        if (type.isExplicit())
            sink.putLong(type.getExplicitTag(), ownLength());
        encodeCanonical(sink);
        if (type.isExplicit())
            sink.clear();
    }

    void markNotDer()
    {
        der = false;
    }

    /** Whether the value, if decoded, was decoded from DER (lengths and forms, all components). */
    public boolean isDer()
    {
        if (!der)
            return false;
        if (type.isStructured())
            for (int i = 0; i < size(); i++)
                if (getComponentAt(i) != null && !getComponentAt(i).isDer())
                    return false;
        return true;
    }

    public boolean isDerEncoded()
    {
        return isDer();
    }

    /** The content length the header of this value's own encoding gives, or -1. */
    long contentLength()
    {
        return framed ? length : -1;
    }

    public boolean isPrimitive()
    {
        return !type.isStructured();
    }

    public int size()
    {
        throw new Asn1Exception("Not a structured value: " + type.describe());
    }

    public DerNode getComponentAt(int index)
    {
        throw new Asn1Exception("Not a structured value: " + type.describe());
    }

    public DerNode getComponentByTag(int tag)
    {
        throw new Asn1Exception("Not a structured value: " + type.describe());
    }

    public DerNode getComponentByIdentifier(String identifier)
    {
        throw new Asn1Exception("Not a structured value: " + type.describe());
    }

    public DerNode getField(String identifier)
    {
        return getComponentByIdentifier(identifier);
    }

    public DerNode field(String identifier)
    {
        return getComponentByIdentifier(identifier);
    }

    public DerNode getChild(String identifier)
    {
        return getComponentByIdentifier(identifier);
    }

    public DerNode child(String identifier)
    {
        return getComponentByIdentifier(identifier);
    }

    public DerNode getComponent(String identifier)
    {
        return getComponentByIdentifier(identifier);
    }

    public DerNode getChild(int index)
    {
        return getComponentAt(index);
    }

    public DerNode child(int index)
    {
        return getComponentAt(index);
    }

    public DerNode getElement(int index)
    {
        return getComponentAt(index);
    }

    public DerNode getComponent(int index)
    {
        return getComponentAt(index);
    }

    public DerNode get(int index)
    {
        return getComponentAt(index);
    }

    /** The component with this tag, or null when it is absent. */
    public DerNode getByTag(int tag)
    {
        return getComponentByTag(tag);
    }

    public DerNode getTagged(int tag)
    {
        return getComponentByTag(tag);
    }

    public DerNode findTagged(int tag)
    {
        return getComponentByTag(tag);
    }

    public int getChildCount()
    {
        return size();
    }

    public int getComponentCount()
    {
        return size();
    }

    /** The type, whose tag getters give this value's tags. */
    public Asn1Type getTag()
    {
        return type;
    }

    public Asn1Type getTagging()
    {
        return type;
    }

    public Asn1Type identifier()
    {
        return type;
    }

    /** The type of the chosen alternative: a value of a CHOICE is that alternative's value. */
    public Asn1Type getChoice()
    {
        return type;
    }

    public DerNode withImplicitTag(int tag)
    {
        return withTag(tag);
    }

    public DerNode implicitTag(int tag)
    {
        return withTag(tag);
    }

    public DerNode retag(int tag)
    {
        return withTag(tag);
    }

    public DerNode retagged(int tag)
    {
        return withTag(tag);
    }

    public DerNode applicationTagged(int tag)
    {
        return withTag(tag);
    }

    /** The same value under the context-specific tag [tagValue] (implicit tagging). */
    public DerNode setContextTag(int tagValue)
    {
        return withTag(Asn1Codec.contextTag(tagValue));
    }

    /**
     * The same value inside the explicit tag given; -1 removes its explicit tag. A value with an
     * explicit tag already is kept as its encoding (an ANY value) inside the new one.
     */
    public DerNode withExplicitTag(int tag)
    {
        if (tag != -1 && type.isExplicit())
            return new AnyValue((Asn1Universal) Asn1Universal.INSTANCE.withExplicitTag(tag), Asn1Codec.encodeDer(this));
        return withType(type.withTagging(tag, type.identifier(), null));
    }

    public DerNode explicitTag(int tag)
    {
        return withExplicitTag(tag);
    }

    public DerNode tagged(int tag)
    {
        return withExplicitTag(tag);
    }

    public DerNode tagExplicit(int tag)
    {
        return withExplicitTag(tag);
    }

    public DerNode wrapTagged(int tag)
    {
        return withExplicitTag(tag);
    }

    public DerNode wrapWithTag(int tag)
    {
        return withExplicitTag(tag);
    }

    public DerNode contextTagged(int tag)
    {
        return withExplicitTag(tag);
    }

    /** Writes the DER encoding to the stream. */
    public void writeDer(OutputStream out) throws IOException
    {
        Asn1Codec.writeDerTo(this, out);
    }

    /** Writes the encoding with definite lengths where known (as {@link #encode}). */
    public void encodeTo(DataSink sink)
    {
        encode(sink);
    }

    /** The value notation used inside a structured value's notation. */
    public String toDisplayString()
    {
        return toString();
    }

    public String describe()
    {
        return toDisplayString();
    }

    public String valueNotation()
    {
        return toDisplayString();
    }
}
