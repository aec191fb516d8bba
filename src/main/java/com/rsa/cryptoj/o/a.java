package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.Asn1Codec;
import com.rsa.cryptoj.asn1.Asn1Exception;

/**
 * Encodes and decodes the values of this package, by named type (the definitions of
 * com.rsa.cryptoj.asn1's TypeRegistry) or by type. Errors are thrown as {@link b}.
 */
public final class a {

    private a() {
    }

    /** A value of the named type from its components. */
    public static d a(String typeName, Object[] content) {
        return a(typeName, (Object) content);
    }

    public static d a(String typeName, Object content) {
        try {
            return d.wrap(Asn1Codec.fromNamedObject(typeName, d.unwrap(content)));
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** Decodes a value of the named type at offset. */
    public static d a(String typeName, byte[] encoding, int offset) {
        try {
            return d.wrap(Asn1Codec.decodeNamedBytesAt(typeName, encoding, offset));
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** The DER encoding. */
    public static byte[] c(d value) {
        try {
            return Asn1Codec.encodeDer(value.n);
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** The context-specific tag [tagValue]. */
    public static int c(int tagValue) {
        return Asn1Codec.contextTag(tagValue);
    }

    /** The error of com.rsa.cryptoj.asn1 as this package's {@link b}. */
    static RuntimeException fail(RuntimeException e) {
        return e instanceof Asn1Exception ? new b(e.getMessage(), e) : e;
    }
}
