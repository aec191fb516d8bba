package com.rsa.cryptoj.asn1;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A directory attribute: a type and a set of values.
 */
public class DirectoryAttribute {

    private KnownOids type;
    private Set<Object> values;
    private byte[] encoded;

    /**
     * Creates a new attribute object from parsed Asn1 data
     *
     * <pre>
     * Attribute ::= SEQUENCE {
     *     type AttributeType,
     *     values SET OF AttributeValue }
     * </pre>
     */
    public DirectoryAttribute(DerNode attributeNode, boolean signing) {

        // The encoding is taken from the parsed node, so equals and hashCode compare its DER bytes.
        encoded = Asn1Codec.encodeDer(attributeNode);
        ObjectIdentifier oid = (ObjectIdentifier) attributeNode.getChild(0);
        type = new KnownOids(oid);

        DerNode valuesNode = attributeNode.getChild(1);

        AttributeType attrType = AttributeType.forOid(type);
        setValues(attrType, valuesNode);
    }

    private void setValues(AttributeType attrType, DerNode valuesNode) {
        int childCount = valuesNode.getChildCount();
        // A set collapses duplicate decoded values into one and loses input order; it is made
        // read-only before being stored.
        Set<Object> vals = new HashSet<Object>(childCount);
        for (int i = 0; i < childCount; ++i) {
            byte[] value = ((AnyValue) valuesNode.getChild(i)).toByteArray();
            vals.add(attrType.decodeValue(value));
        }
        values = Collections.unmodifiableSet(vals);
    }

    /**
     * Create a new attribute object with the specified type OID and values
     *
     * @param oid
     *            The attribute type
     * @param values
     *            The attribute values, as defined by the type
     */
    public DirectoryAttribute(KnownOids oid, Collection<Object> values) {
        type = oid;
        AttributeType attrType = AttributeType.forOid(oid);
        // Values are encoded, then the encoding is decoded again, so the stored values have the
        // same decoded form as parsed input.
        DerNode attributeNode = attrType.encodeAttribute(values);
        encoded = Asn1Codec.encodeDer(attributeNode);
        setValues(attrType, Asn1Codec.decodeNamedBytes("Attribute", encoded)
                .getChild(1));
    }

    /**
     * Returns a copy of the DER encoding.
     */
    public byte[] getEncoded() {
        return CloneUtil.cloneBytes(encoded);

    }

    /**
     * Create a new attribute object with the specified type OID and DER-encoded
     * values
     *
     * @param oid
     *            The attribute type
     * @param values
     *            The pre-encoded attribute values, as defined by the type, not
     *            tagged
     */
    public DirectoryAttribute(KnownOids oid, byte[] values) {
        if (oid == null || values == null) {
            throw new IllegalArgumentException("Input cannot be null");
        }
        type = oid;
        AttributeType attrType = AttributeType.forOid(oid);
        try {
            // values must be the SET OF contents without the outer Attribute sequence; any
            // Asn1Exception becomes IllegalArgumentException.
            DerNode vals = Asn1Codec.decodeNamedBytes("AttributeValues", values);
            setValues(attrType, vals);
            encoded = Asn1Codec.encode(Asn1Codec.fromNamedObject("Attribute",
                    new Object[] { type.toObjectIdentifier(), vals }));
        } catch (Asn1Exception e) {
            throw new IllegalArgumentException(
                    "Invalid attribute values encoding.", e);
        }
    }

    public DirectoryAttribute(byte[] attr) {

        // Copied first, so later changes to the caller's array cannot alter the stored encoding or
        // the values decoded from it.
        encoded = CloneUtil.cloneBytes(attr);

        try {
            DerNode decodedNode = Asn1Codec.decodeNamedBytesAt("Attribute", encoded, 0);
            ObjectIdentifier oid = (ObjectIdentifier) decodedNode.getChild(0);
            type = new KnownOids(oid);

            AttributeType attrType = AttributeType.forOid(type);
            setValues(attrType, decodedNode.getChild(1));

        } catch (Asn1Exception ex) {
            throw new IllegalArgumentException("Invalid attribute encoding." + ex.getMessage());
        }
    }


    /**
     * Retrieves the value objects encoded in this attribute
     *
     * @return A set containing each of the values encoded in this attribute
     */
    public Set<Object> getValues() {
        return values;
    }

    /**
     * Retreives the type oid of the attribute
     *
     * @return The oid of the attribute type
     */
    public KnownOids getType() {
        return type;
    }

    /**
     * Determines whether this attribute is equivalent to another (i.e. same
     * encoding)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DirectoryAttribute)) {
            return false;
        }
        DirectoryAttribute attr = (DirectoryAttribute) obj;
        // Equality rests on the DER bytes alone; attributes with the same values compare equal
        // only when their encodings match.
        return Arrays.equals(encoded, attr.encoded);
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(7, encoded);
    }
}
