package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.Asn1Codec;
import com.rsa.cryptoj.asn1.Asn1Exception;
import com.rsa.cryptoj.asn1.Asn1Type;
import com.rsa.cryptoj.asn1.DerNode;
import com.rsa.cryptoj.asn1.GeneralizedTime;
import com.rsa.cryptoj.asn1.IntegerValue;
import com.rsa.cryptoj.asn1.NullValue;
import com.rsa.cryptoj.asn1.ObjectIdentifier;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An ASN.1 value of this package's copy of the ASN.1 library: a value of com.rsa.cryptoj.asn1
 * under this package's types. INTEGER, NULL, GeneralizedTime and OBJECT IDENTIFIER values come as
 * this package's classes for them (v, y, t, aa).
 */
public class d {

    private final c type;

    final DerNode n;

    d(c type, DerNode n) {
        this.type = type;
        this.n = n;
    }

    /** The type. */
    public c b() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof d && n.equals(((d) other).n);
    }

    @Override
    public int hashCode() {
        return n.hashCode();
    }

    @Override
    public String toString() {
        return n.toString();
    }

    /** The error of com.rsa.cryptoj.asn1 as this package's {@link b}. */
    static RuntimeException fail(RuntimeException e) {
        return e instanceof Asn1Exception ? new b(e.getMessage(), e) : e;
    }

    /** The value of this package for a value of com.rsa.cryptoj.asn1. */
    static d wrap(DerNode node) {
        if (node == null) {
            return null;
        }
        Asn1Type t = node.getType();
        if (node instanceof IntegerValue) {
            return as(u.a, t).a(((IntegerValue) node).getValue());
        }
        if (node instanceof NullValue) {
            return as(x.a, t).a(new byte[0]);
        }
        if (node instanceof GeneralizedTime) {
            return as(s.a, t).a(((GeneralizedTime) node).getBytes());
        }
        if (node instanceof ObjectIdentifier) {
            return new aa(new c(t), ((ObjectIdentifier) node).getBytes());
        }
        return new d(new c(t), node);
    }

    /** The type of this package for t, made from the universal one. */
    private static c as(c universal, Asn1Type t) {
        if (!t.isExplicit() && t.identifier() == universal.t.identifier()) {
            return universal;
        }
        return universal.a(t.getExplicitTag(), t.identifier(), null);
    }

    /** The content for com.rsa.cryptoj.asn1: values, arrays and lists of this package unwrapped. */
    static Object unwrap(Object content) {
        if (content instanceof d) {
            return ((d) content).n;
        }
        if (content instanceof Object[]) {
            Object[] values = (Object[]) content;
            Object[] result = new Object[values.length];
            for (int i = 0; i < values.length; i++) {
                result[i] = unwrap(values[i]);
            }
            return result;
        }
        if (content instanceof List) {
            List<Object> result = new ArrayList<Object>();
            for (Object value : (List<?>) content) {
                result.add(unwrap(value));
            }
            return result;
        }
        return content;
    }

    /** A primitive value of com.rsa.cryptoj.asn1 with these content octets under type. */
    static DerNode primitive(c type, byte[] content) {
        Asn1Type t = type.t;
        ByteBuffer encoding = ByteBuffer.allocate(content.length + 16);
        Asn1Codec.writeHeader(false, t.identifier(), content.length, encoding);
        encoding.put(content).flip();
        Asn1Type own = t.isExplicit() ? null : t;
        try {
            if (own != null) {
                return Asn1Codec.decodeBuffer(own, encoding);
            }
            DerNode value = Asn1Codec.decodeBuffer(c.build(-1, t.identifier(), c.universal(t.baseTag(), null), null), encoding);
            return Asn1Codec.fromObject(t, value);
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }
}
