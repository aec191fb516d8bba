package com.rsa.asn1;

/**
 * Stand-in for the crypto library's legacy ASN.1 containers: an OBJECT IDENTIFIER named by the
 * library's algorithm name ({@code transformation}) in one of {@link OIDList}'s tables.
 */
public class OIDContainer extends ASN1Container {
    /** The table the name is looked up in (0: all). */
    private final int category;
    /** The name of the decoded OID, or null when no table knows it. */
    public String transformation;

    public OIDContainer(int options) {
        this(options, 0);
    }

    public OIDContainer(int options, int category) {
        super(options);
        this.category = category;
    }

    public OIDContainer(int options, boolean present, int special, String transformation, int category)
            throws ASN_Exception {
        super(options, present, special, null, 0, 0);
        this.category = category;
        this.transformation = transformation;
        if (present && transformation != null) {
            byte[] oid = OIDList.getOID(transformation, category);
            if (oid == null) {
                throw new ASN_Exception("Unknown OID for " + transformation);
            }
            setData(oid, 0, oid.length);
        }
    }

    @Override
    int universalIdentifier() {
        return 0x06;
    }

    @Override
    void readContents(byte[] buf, int id, int tlvStart, int offset, int len) throws ASN_Exception {
        setData(buf, offset, len);
        transformation = OIDList.getTrans(buf, offset, len, category);
    }

    @Override
    ASN1Container copyTemplate() {
        return new OIDContainer(options, category);
    }
}
