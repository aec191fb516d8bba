package com.rsa.cryptoj.asn1;

/** The Boolean ASN type. */
public final class BooleanType extends PrimitiveType {
    /**
     * Shared untagged instance, with tag class -1. withTagging returns a new object and leaves
     * this one unchanged.
     */
    public static final BooleanType INSTANCE = new BooleanType();
    static final int TAG = 1;

    private BooleanType() {
        this(-1, TAG, null);
    }

    @Override
    Asn1Type withTagging(int tagClass, int tag, String fieldName) {
        return new BooleanType(tagClass, tag, fieldName);
    }

    /** Create a new immutable instance of this ASN type. */
    private BooleanType(int tagClass, int tag, String fieldName) {
        super(tagClass, tag, TAG, fieldName);
    }

    // Convenience conversion from a Java Boolean value.
    @Override
    DerNode fromObject(Object object) {
        DerNode node;

        if (object != null && object instanceof Boolean) {
            // Boolean values are encoded directly; anything else, including null, goes to the
            // general conversion.
            node = new AsnBoolean(this, (Boolean)object);
        } else {
            node = super.fromObject(object);
        }

        return node;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    DerNode fromBytes(byte[] content) {

        // A value for a boolean should be supplied.
        if (content == null) {
            throw new IllegalArgumentException("content parameter is null.");
        }

        // if the content isn't exactly one octet, its invalid.
        if (content.length != 1) {
            // An empty array also fails here.
            throw new Asn1Exception("BooleanValue content must consist of exactly one octet.");
        }

        // Any nonzero octet decodes as true, not only 0xFF.
        return new AsnBoolean(this, content[0] != 0);
    }

    @Override
    public String toString() {
        return super.toString() + "BOOLEAN";
    }
}
