package com.rsa.asn1;

/**
 * Stand-in for the crypto library's legacy ASN.1 containers: AlgorithmIdentifier ::= SEQUENCE {
 * algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }, the OID named through one of
 * {@link OIDList}'s tables.
 */
public final class AlgorithmID {
    private AlgorithmID() {
    }

    /**
     * The name of the identifier's algorithm; its parameters, if any, go to params (whole
     * encoding). Fails when the OID is not one of the table's.
     */
    public static String berDecodeAlgID(byte[] buf, int offset, int category, EncodedContainer params)
            throws ASN_Exception {
        OIDContainer oid = new OIDContainer(0, category);
        EncodedContainer parameters = params != null ? params : new EncodedContainer(0x1FF00);
        EndContainer end = new EndContainer();
        ASN1.berDecode(buf, identifierOffset(buf, offset), new ASN1Container[] {new SequenceContainer(0), oid, parameters, end});
        if (oid.transformation == null) {
            throw new ASN_Exception("Unknown algorithm OID.");
        }
        return oid.transformation;
    }

    /**
     * Where the identifier of the value at offset starts: the value itself, or the identifier a
     * key's encoding begins with (SubjectPublicKeyInfo's first component, PrivateKeyInfo's second).
     */
    private static int identifierOffset(byte[] buf, int offset) throws ASN_Exception {
        if (buf == null || offset < 0 || offset >= buf.length) {
            throw new ASN_Exception("No AlgorithmIdentifier.");
        }
        int[] outer = ASN1.header(buf, offset, buf.length);
        if (outer[0] != 0x30 || outer[1] >= outer[2]) {
            return offset;
        }
        int first = buf[outer[1]] & 0xFF;
        if (first == 0x30) {
            return outer[1];
        }
        if (first == 0x02) {
            return ASN1.header(buf, outer[1], outer[2])[3];
        }
        return offset;
    }

    /** The offset just past the identifier that starts at offset. */
    public static int findNextOffset(byte[] buf, int offset, int category) throws ASN_Exception {
        if (buf == null || offset < 0 || offset >= buf.length) {
            throw new ASN_Exception("No AlgorithmIdentifier.");
        }
        return ASN1.header(buf, offset, buf.length)[3];
    }

    /** The identifier of the named algorithm with the given encoded parameters (none when len is 0). */
    public static byte[] derEncodeAlgID(String name, int category, byte[] params, int offset, int len)
            throws ASN_Exception {
        return derEncodeAlgID(name, category, params, offset, len, false);
    }

    /** As above; nullParams writes a NULL where there are no parameters. */
    public static byte[] derEncodeAlgID(String name, int category, byte[] params, int offset, int len,
            boolean nullParams) throws ASN_Exception {
        boolean hasParams = params != null && len > 0;
        EncodedContainer parameters = hasParams
            ? new EncodedContainer(0x1FF00, true, 0, params, offset, len)
            : new EncodedContainer(0x1FF00, nullParams, 5, null, 0, 0);
        return ASN1.derEncode(new ASN1Container[] {new SequenceContainer(0, true, 0),
            new OIDContainer(0, true, 0, name, category), parameters, new EndContainer()});
    }
}
