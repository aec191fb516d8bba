package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.Asn1Codec;
import com.rsa.cryptoj.asn1.Asn1Exception;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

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

    public static d a(String typeName, List<d> content) {
        return a(typeName, (Object) content);
    }

    public static d a(String typeName, Object content) {
        try {
            return d.wrap(Asn1Codec.fromNamedObject(typeName, d.unwrap(content)));
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** A value of the type from a Java object. */
    public static d a(c type, Object content) {
        return type.a(content);
    }

    /** Decodes a value of the named type at offset. */
    public static d a(String typeName, byte[] encoding, int offset) {
        try {
            return d.wrap(Asn1Codec.decodeNamedBytesAt(typeName, encoding, offset));
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    public static d a(String typeName, byte[] encoding) {
        return a(typeName, encoding, 0);
    }

    /** Decodes a value of the type from the buffer. */
    public static d a(c type, ByteBuffer buffer) {
        try {
            return d.wrap(Asn1Codec.decodeBuffer(type.t, buffer));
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

    /** The encoding (definite lengths). */
    public static byte[] a(d value) {
        try {
            return Asn1Codec.encode(value.n);
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** The context-specific tag [tagValue]. */
    public static int c(int tagValue) {
        return Asn1Codec.contextTag(tagValue);
    }

    /** Reads past the tag and length at the buffer's position. */
    public static void c(ByteBuffer buffer) {
        try {
            Asn1Codec.skipTag(buffer);
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** The encoding of the value at the buffer's position, which moves past it. */
    public static ByteBuffer a(ByteBuffer buffer) {
        try {
            return Asn1Codec.readContentBuffer(buffer);
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** The encoding of the value the stream starts with. */
    public static ByteBuffer a(InputStream stream) {
        try {
            return Asn1Codec.readContent(stream);
        } catch (IOException e) {
            throw new b(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw fail(e);
        }
    }

    /** The error of com.rsa.cryptoj.asn1 as this package's {@link b}. */
    static RuntimeException fail(RuntimeException e) {
        return e instanceof Asn1Exception ? new b(e.getMessage(), e) : e;
    }
}
