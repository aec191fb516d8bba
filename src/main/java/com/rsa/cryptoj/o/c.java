package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.Asn1Class;
import com.rsa.cryptoj.asn1.Asn1Codec;
import com.rsa.cryptoj.asn1.Asn1Type;
import com.rsa.cryptoj.asn1.AsnEnumerated;
import com.rsa.cryptoj.asn1.BitStringValue;
import com.rsa.cryptoj.asn1.BooleanType;
import com.rsa.cryptoj.asn1.DefinitionParser;
import com.rsa.cryptoj.asn1.IntegerType;
import com.rsa.cryptoj.asn1.NullType;
import com.rsa.cryptoj.asn1.OctetStringType;

/**
 * An ASN.1 type of this package's copy of the ASN.1 library. It stands for a type of
 * com.rsa.cryptoj.asn1, which encodes and decodes; the subclasses here make this package's value
 * classes.
 */
public class c {

    final Asn1Type t;

    c(Asn1Type t) {
        this.t = t;
    }

    /**
     * @param explicitTag the explicit tag, or -1
     * @param tag the tag of the value's own encoding
     * @param baseTag the universal tag of the type
     * @param name the name the type is registered under, or null
     */
    c(int explicitTag, int tag, int baseTag, String name) {
        this(explicitTag, tag, universal(baseTag, null), name);
    }

    c(int explicitTag, int tag, Asn1Type universal, String name) {
        this(build(explicitTag, tag, universal, name));
    }

    static Asn1Type build(int explicitTag, int tag, Asn1Type universal, String name) {
        Asn1Type type = universal.identifier() == tag ? universal : universal.withTag(tag);
        if (name != null) {
            type = type.withTypeReference(name);
        }
        return explicitTag == -1 ? type : type.withExplicitTag(explicitTag);
    }

    /** The universal type with this tag, or of this name (string and time types). */
    static Asn1Type universal(int baseTag, String name) {
        Asn1Type named = name == null ? null : DefinitionParser.universalType(name);
        if (named != null) {
            return named;
        }
        switch (baseTag) {
        case Asn1Codec.BOOLEAN:
            return BooleanType.INSTANCE;
        case Asn1Codec.INTEGER:
            return IntegerType.INSTANCE;
        case Asn1Codec.BIT_STRING:
            return BitStringValue.FALSE_VALUE;
        case Asn1Codec.NULL:
            return NullType.INSTANCE;
        case Asn1Codec.OBJECT_IDENTIFIER:
            return Asn1Class.INSTANCE;
        case Asn1Codec.ENUMERATED:
            return AsnEnumerated.INSTANCE;
        default:
            return OctetStringType.INSTANCE;
        }
    }

    /** A copy with other tags and name. */
    c a(int explicitTag, int tag, String name) {
        return new c(build(explicitTag, tag, t, name));
    }

    /** A value of this type made from a Java object (or values of this package). */
    d a(Object content) {
        try {
            return d.wrap(Asn1Codec.fromObject(t, d.unwrap(content)));
        } catch (RuntimeException e) {
            throw d.fail(e);
        }
    }

    /** A value of this type with these primitive content octets. */
    d a(byte[] content) {
        return d.wrap(d.primitive(this, content));
    }

    /** The universal tag of the type. */
    int f() {
        return t.baseTag();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof c && t.equals(((c) other).t);
    }

    @Override
    public int hashCode() {
        return t.hashCode();
    }

    @Override
    public String toString() {
        return t.toString();
    }
}
