package com.rsa.cryptoj.asn1;

import java.io.IOException;

/**
 * An ASN.1 type: its tags (an optional explicit tag around the value's own tag), the universal tag
 * its content is written under, and the name it is registered under in a {@link TypeRegistry}.
 * Types are immutable; the with* methods return tagged or named copies.
 */
public abstract class Asn1Type
{
    private final int explicitTag;
    private final int tag;
    private final int baseTag;
    private final String typeReference;

    /**
     * @param explicitTag the explicit tag around the value, or -1
     * @param tag the tag of the value's own encoding (its implicit tag), or -1 when any tag is
     *        accepted (ANY)
     * @param baseTag the universal tag of the type; the tag of the segments of a constructed string
     * @param typeReference the name the type is registered under, or null
     */
    Asn1Type(int explicitTag, int tag, int baseTag, String typeReference)
    {
        this.explicitTag = explicitTag;
        this.tag = tag;
        this.baseTag = baseTag;
        this.typeReference = typeReference;
    }

    /** A copy of this type with other tags and name; the content definition stays. */
    abstract Asn1Type withTagging(int explicitTag, int tag, String typeReference);

    /** Decodes the content of the value the stream is positioned at; its tag has been checked. */
    abstract DerNode decodeValue(BerInputStream in) throws IOException;

    /** Makes a value from primitive content octets. */
    DerNode fromBytes(byte[] content)
    {
        throw new Asn1Exception("Expecting constructed content for " + describe());
    }

    /**
     * Makes a value of this type from a Java object. Here only a value of the same kind of type is
     * accepted, returned with this type's tags, or an {@link AnyValue}, whose encoding is decoded.
     */
    DerNode fromObject(Object content)
    {
        if (content == null)
            throw new IllegalArgumentException("The content parameter is null.");
        if (content instanceof AnyValue)
        {
            Asn1Type inner = isExplicit() ? withTagging(-1, tag, null) : this;
            DerNode value = Asn1Codec.decodeBytes(inner, ((AnyValue) content).getEncoded());
            return inner == this ? value : value.withType(this);
        }
        if (!(content instanceof DerNode))
            throw new Asn1Exception("Cannot construct a value of type " + describe()
                + " from an object of class: " + content.getClass().getName());
        DerNode value = (DerNode) content;
        if (value.getType() == this)
            return value;
        if (!matchesType(value.getType()))
            throw new Asn1Exception("Value is of incorrect type. (expected: " + describe()
                + ", was: " + value.getType().describe() + ")");
        return value.withType(this);
    }

    /** Whether a value of type t can be given this type's tags: the same kind of type. */
    boolean matchesType(Asn1Type t)
    {
        return t != null && t.getClass() == getClass() && t.baseTag == baseTag;
    }

    /**
     * Decodes a value of this type from the stream, which is positioned at its first tag (after
     * {@link BerInputStream#next()}).
     */
    public DerNode decode(BerInputStream in) throws IOException
    {
        if (explicitTag == -1)
            return decodeOwn(in);
        boolean strict = in.isStrictEncoding();
        if (in.getIdentifier() != explicitTag || !in.isConstructed())
            throw new Asn1Exception("Actual tag does not match expected explicit tag. (expected: "
                + Asn1Codec.tagToString(explicitTag) + ", actual: "
                + Asn1Codec.tagToString(in.getIdentifier()) + ")");
        if (!in.next())
            throw new Asn1Exception("No value inside explicit tag " + Asn1Codec.tagToString(explicitTag));
        DerNode value = decodeOwn(in);
        if (in.next())
            throw new Asn1Exception("More than one value inside explicit tag "
                + Asn1Codec.tagToString(explicitTag));
        if (!strict)
            value.markNotDer();
        return value;
    }

    private DerNode decodeOwn(BerInputStream in) throws IOException
    {
        if (tag != -1 && in.getIdentifier() != tag)
            throw new Asn1Exception("Actual tag does not match expected implicit tag. (expected: "
                + Asn1Codec.tagToString(tag) + ", actual: "
                + Asn1Codec.tagToString(in.getIdentifier()) + ")");
        boolean strict = in.isStrictEncoding();
        long declaredLength = in.getContentLength();
        DerNode value = decodeValue(in);
        if (!strict || value.contentLength() != -1 && value.contentLength() != declaredLength)
            value.markNotDer();
        return value;
    }

    /** Whether an encoding starting with this tag can be a value of this type. */
    public boolean acceptsTag(int actualTag)
    {
        return tag() == -1 || tag() == actualTag;
    }

    /** The first tag of an encoding of this type: the explicit tag if any, else the own tag. */
    public int tag()
    {
        return explicitTag != -1 ? explicitTag : tag;
    }

    public int getTag()
    {
        return tag();
    }

    public int getOuterTag()
    {
        return tag();
    }

    public int getNumber()
    {
        return tag();
    }

    public int getValue()
    {
        return tag();
    }

    public int intValue()
    {
        return tag();
    }

    public int tagNumber()
    {
        return tag();
    }

    public int getEncodedTag()
    {
        return tag();
    }

    public int getRawTag()
    {
        return tag();
    }

    public int getTagCode()
    {
        return tag();
    }

    public int getCategory()
    {
        return tag();
    }

    public int getChoiceTag()
    {
        return tag();
    }

    public int getAlternativeNumber()
    {
        return tag();
    }

    public int constructedForm()
    {
        return tag();
    }

    public int getIdentifier()
    {
        return tag();
    }

    /** The tag of the value's own encoding (inside an explicit tag). */
    public int identifier()
    {
        return tag;
    }

    public int getTagNumber()
    {
        return tag;
    }

    public int getTaggedId()
    {
        return tag;
    }

    public int encodedTag()
    {
        return tag;
    }

    public int getInnerTag()
    {
        return tag;
    }

    public int getExplicitTag()
    {
        return explicitTag;
    }

    public boolean isExplicit()
    {
        return explicitTag != -1;
    }

    /** The universal tag of the type (the segment tag of constructed strings). */
    public int baseTag()
    {
        return baseTag;
    }

    public int getForm()
    {
        return baseTag;
    }

    public int getImplicitTag()
    {
        return baseTag;
    }

    public String typeReference()
    {
        return typeReference;
    }

    /** A copy with the outermost tag replaced (implicit tagging). */
    public Asn1Type withTag(int newTag)
    {
        return explicitTag != -1 ? withTagging(newTag, tag, null) : withTagging(-1, newTag, null);
    }

    public Asn1Type tagged(int newTag)
    {
        return withTag(newTag);
    }

    public Asn1Type implicitlyTagged(int newTag)
    {
        return withTag(newTag);
    }

    public Asn1Type applicationTagged(int newTag)
    {
        return withTag(newTag);
    }

    public Asn1Type contextTagged(int newTag)
    {
        return withExplicitTag(newTag);
    }

    /** A copy inside an explicit tag. */
    public Asn1Type withExplicitTag(int newTag)
    {
        if (explicitTag != -1)
            throw new Asn1Exception("Attempt to apply an explicit tag to a type which already has an explicit tag: " + this);
        return withTagging(newTag, tag, null);
    }

    /** A copy registered under a name. */
    public Asn1Type withTypeReference(String name)
    {
        return withTagging(explicitTag, tag, name);
    }

    public boolean isStructured()
    {
        return false;
    }

    public int indexOfIdentifier(String identifier)
    {
        throw new Asn1Exception("Not a structured type: " + describe());
    }

    public int indexOfTag(int tagValue)
    {
        throw new Asn1Exception("Not a structured type: " + describe());
    }

    public Asn1Type getComponentType(int index)
    {
        throw new Asn1Exception("Not a structured type: " + describe());
    }

    public String getIdentifier(int index)
    {
        throw new Asn1Exception("Not a structured type: " + describe());
    }

    public int getComponentCount()
    {
        throw new Asn1Exception("Not a structured type: " + describe());
    }

    /** The type's name if it has one, else its notation. */
    public String describe()
    {
        return typeReference != null ? typeReference : toString();
    }

    public String getTypeName()
    {
        return describe();
    }

    public String notation()
    {
        return describe();
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null || o.getClass() != getClass())
            return false;
        Asn1Type t = (Asn1Type) o;
        return t.explicitTag == explicitTag && t.tag == tag && t.baseTag == baseTag;
    }

    @Override
    public int hashCode()
    {
        return explicitTag * 17 + tag * 7 + baseTag;
    }

    /** The tag prefix of the type's notation; subclasses append the rest. */
    @Override
    public String toString()
    {
        String s = "";
        if (explicitTag != -1)
            s = Asn1Codec.tagToString(explicitTag) + " EXPLICIT ";
        if (tag != -1 && Asn1Codec.tagClass(tag) != Asn1Codec.CLASS_UNIVERSAL)
            s += Asn1Codec.tagToString(tag) + " IMPLICIT ";
        return s;
    }
}
