/*
 * Describes the RELATIVE-OID type, building RelativeOid values in two ways: from caller content
 * given as a dotted String, int[] or long[], or from encoded content octets that
 * RelativeOid.decodeContent turns into sub-identifiers.
 */
package com.rsa.cryptoj.asn1;

/**
 * The ASN.1 RELATIVE-OID type.
 */
public final class RelativeOidType extends PrimitiveType
{
    /**
     * The singleton instance of this type used when explicit types are not required.
     */
    public static final RelativeOidType INSTANCE = new RelativeOidType();

    private RelativeOidType()
    {
        // With the tagged id left undefined, the default RELATIVE_OID tag is used.
        this(Asn1Codec.UNDEFINED_TAG, Asn1Codec.RELATIVE_OID, null);
    }

    @Override
    Asn1Type withTagging(int taggedId, int defaultTag, String name)
    {
        // Each call returns a new instance, so retagging leaves the shared INSTANCE untouched.
        return new RelativeOidType(taggedId, defaultTag, name);
    }

    private RelativeOidType(int taggedId, int defaultTag, String name)
    {
        super(taggedId, defaultTag, Asn1Codec.RELATIVE_OID, name);
    }

    @Override
    DerNode fromObject(Object content)
    {
        // Content is checked in order: null is rejected, then String, int[] and long[] each pick a
        // RelativeOid constructor, and anything else goes to the superclass.
        if (content == null)
        {
            throw new IllegalArgumentException(
                    "The content parameter is null.");
        }
        else if (content instanceof String)
        {
            return new RelativeOid(this, (String) content);
        }
        else if (content instanceof int[])
        {
            return new RelativeOid(this, (int[]) content);
        }
        else if (content instanceof long[])
        {
            return new RelativeOid(this, (long[]) content);
        }
        return super.fromObject(content);
    }

    @Override
    DerNode fromBytes(byte[] contentBytes)
    {
        if (contentBytes == null)
        {
            throw new IllegalArgumentException(
                    "content parameter is null.");
        }
        else if (contentBytes.length < 1)
        {
            throw new Asn1Exception(
                    "Empty content for Relative-OID.");
        }
        // The whole array, from offset 0 to its length, is decoded into sub-identifiers.
        return new RelativeOid(this,
                RelativeOid.decodeContent(
                        contentBytes, 0, contentBytes.length));
    }

    /**
     * Returns the string representation of this RELATIVE-OID type.
     */
    @Override
    public String toString()
    {
        return super.toString() + "RELATIVE-OID";
    }
}
