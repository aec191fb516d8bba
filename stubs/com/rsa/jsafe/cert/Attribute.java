/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

import com.rsa.cryptoj.asn1.Asn1Codec;
import com.rsa.cryptoj.asn1.DerNode;
import com.rsa.cryptoj.asn1.ObjectIdentifier;

import java.util.Collections;
import java.util.Set;

/**
 * A directory attribute (type and SET OF values) of the certificate API. Made from already encoded
 * values (the SET OF, tag included) or from decoded values, whose encoding the library's attribute
 * types give (com.rsa.cryptoj.asn1.DirectoryAttribute).
 */
public class Attribute {

    private final ObjectID type;
    private final Set<Object> values;
    private final byte[] encoded;

    public Attribute(ObjectID type, byte[] encodedValues) {
        if (type == null || encodedValues == null) {
            throw new IllegalArgumentException("Input cannot be null");
        }
        this.type = type;
        this.values = null;
        DerNode set = Asn1Codec.decodeNamedBytes("AttributeValues", encodedValues);
        this.encoded = Asn1Codec.encode(Asn1Codec.fromNamedObject("Attribute",
                new Object[] {new ObjectIdentifier(type.toString()), set}));
    }

    public Attribute(ObjectID type, Set<Object> values) {
        if (type == null || values == null) {
            throw new IllegalArgumentException("Input cannot be null");
        }
        this.type = type;
        this.values = Collections.unmodifiableSet(values);
        this.encoded = null;
    }

    public ObjectID getType() {
        return type;
    }

    public Set<Object> getValues() {
        return values;
    }

    /** The DER encoding of the Attribute SEQUENCE. */
    public byte[] getEncoded() {
        if (encoded == null) {
            throw new IllegalStateException("Attribute values of type " + type + " have no encoding here.");
        }
        return encoded.clone();
    }
}
