package com.rsa.cryptoj.asn1;

import java.io.IOException;

/**
 * A CHOICE of the definitions. A value of it is the value of the chosen alternative (under the
 * alternative's type, with this type's explicit tag if it has one).
 */
public final class ChoiceType extends Asn1Type
{
    private final Asn1Identifier[] alternatives;

    public ChoiceType(Asn1Identifier[] alternatives)
    {
        this(-1, null, alternatives);
    }

    private ChoiceType(int explicitTag, String typeReference, Asn1Identifier[] alternatives)
    {
        super(explicitTag, -1, -1, typeReference);
        if (alternatives == null || alternatives.length == 0)
            throw new IllegalArgumentException("The alternatives parameter is null or empty.");
        this.alternatives = alternatives.clone();
    }

    /** A CHOICE has no tag of its own: any tag given to it is explicit. */
    @Override
    Asn1Type withTagging(int explicitTag, int tag, String typeReference)
    {
        return new ChoiceType(explicitTag != -1 ? explicitTag : tag, typeReference, alternatives);
    }

    @Override
    public boolean acceptsTag(int actualTag)
    {
        return isExplicit() ? actualTag == getExplicitTag() : alternativeFor(actualTag) != null;
    }

    private Asn1Type alternativeFor(int actualTag)
    {
        for (int i = 0; i < alternatives.length; i++)
            if (alternatives[i].getType().acceptsTag(actualTag))
                return alternatives[i].getType();
        return null;
    }

    /** The chosen alternative, decoded from the stream positioned at its tag. */
    @Override
    DerNode decodeValue(BerInputStream in) throws IOException
    {
        Asn1Type alternative = alternativeFor(in.getIdentifier());
        if (alternative == null)
            throw new Asn1Exception("Actual tag does not match any alternative of " + describe()
                + " (actual: " + Asn1Codec.tagToString(in.getIdentifier()) + ")");
        return alternative.decode(in);
    }

    @Override
    public DerNode decode(BerInputStream in) throws IOException
    {
        return withOwnTag(super.decode(in));
    }

    /**
     * Takes a value of one of the alternatives: the one whose tag it has, else the first of its
     * kind (it then gets that alternative's tags); or an ANY value, whose encoding is decoded.
     */
    @Override
    DerNode fromObject(Object content)
    {
        if (!(content instanceof DerNode))
            return super.fromObject(content);
        DerNode value = (DerNode) content;
        if (isExplicit() && value.getType().getExplicitTag() == getExplicitTag())
            value = unwrap(value);
        if (value instanceof AnyValue)
            return withOwnTag(Asn1Codec.decodeBytes(withTagging(-1, -1, null), ((AnyValue) value).getEncoded()));
        Asn1Type alternative = alternativeFor(value.getType().tag());
        for (int i = 0; alternative == null && i < alternatives.length; i++)
            if (alternatives[i].getType().matchesType(value.getType()))
                alternative = alternatives[i].getType();
        if (alternative == null)
            throw new Asn1Exception("Value is of none of the alternatives of " + describe()
                + ": " + value.getType().describe());
        return withOwnTag(alternative.fromObject(value));
    }

    /** A value of this type that was given to it again: without this type's explicit tag. */
    private static DerNode unwrap(DerNode value)
    {
        if (value instanceof AnyValue)
            return new AnyValue(Asn1Universal.INSTANCE, ((AnyValue) value).getEncoded());
        return value.withType(value.getType().withTagging(-1, value.getType().identifier(), null));
    }

    /**
     * The value inside this type's explicit tag. An alternative with an explicit tag of its own is
     * kept as its encoding (an ANY value inside this type's tag).
     */
    private DerNode withOwnTag(DerNode value)
    {
        if (!isExplicit())
            return value;
        if (value.getType().isExplicit())
            return new AnyValue((Asn1Universal) Asn1Universal.INSTANCE.withExplicitTag(getExplicitTag()),
                Asn1Codec.encodeDer(value));
        return value.withType(value.getType().withExplicitTag(getExplicitTag()));
    }

    @Override
    public boolean isStructured()
    {
        return true;
    }

    @Override
    public int getComponentCount()
    {
        return alternatives.length;
    }

    @Override
    public Asn1Type getComponentType(int index)
    {
        return alternatives[index].getType();
    }

    @Override
    public String getIdentifier(int index)
    {
        return alternatives[index].getName();
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o) && java.util.Arrays.equals(alternatives, ((ChoiceType) o).alternatives);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() + alternatives.length;
    }

    @Override
    public String toString()
    {
        String s = "CHOICE {";
        for (int i = 0; i < alternatives.length; i++)
            s += (i > 0 ? "," : "") + "\n" + alternatives[i].getName() + "\t" + alternatives[i].getType().describe();
        return super.toString() + s.replaceAll("\n", "\n\t") + "\n}";
    }
}
