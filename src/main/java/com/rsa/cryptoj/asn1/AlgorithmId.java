package com.rsa.cryptoj.asn1;

import java.util.Arrays;

/**
 * An algorithm identifier consisting of an object identifier, optional
 * encoded algorithm parameters and a human-readable name.
 */
public final class AlgorithmId {

    private final KnownOids oid;
    private byte[] encodedParams;
    private final String name;

    /**
     * Constructs an algorithm identifier by decoding ASN1 data.
     *
     * <pre>
     * AlgorithmIdentifier ::= Sequence {
     *     algorithm    OBJECT IDENTIFIER,
     *     parameters   ANY DEFINED BY algorithm OPTIONAL }
     * </pre>
     *
     * @param decoded An ASN1 node containing the encoded algorithm identifier
     */
    public AlgorithmId(DerNode decoded) {
        oid = ExtensionFactory.lookup(3, (ObjectIdentifier) decoded
                .getChild("algorithm"));
        AnyValue paramNode = (AnyValue) decoded.getChild("parameters");
        // A NULL parameter (tag number 5) is treated the same as an absent one, so equals and
        // hashCode see both forms alike.
        if ((paramNode == null) || (paramNode.getTag().getNumber() == 5)) {
            encodedParams = null;
        } else {
            encodedParams = paramNode.toByteArray();
        }
        // The name depends on both the OID and the parameters, so it must be computed after
        // encodedParams is set.
        name = AlgorithmRegistry.getSignatureName(oid, encodedParams);
    }

    /**
     * Constructs an algorithm identifer with no parameters.
     *
     * @param oid
     *            The algorithm OID
     */
    public AlgorithmId(KnownOids oid) {
        // encodedParams is still null here, so the name is looked up for the OID alone.
        this.oid = oid;
        name = AlgorithmRegistry
                .getSignatureName(oid, encodedParams);
    }

    /**
     * Constructs an algorithm identifier with no parameters and the given
     * name.
     */
    public AlgorithmId(KnownOids oid, String name) {
        // No registry lookup is made; a null name shows as "Unknown" in toString.
        this.oid = oid;
        this.name = name;
    }

    /**
     * Parameters written by toAsn1 come from the name and OID rather than from encodedParams,
     * except for PBMAC1; names ending in "RSA" get an explicit NULL.
     */
    private DerNode buildParameters() {
        if ((name != null) && name.endsWith("RSA")) {
            return new NullValue();
        }
        if (oid.equals(KnownOids.PBMAC1)) {
            if (encodedParams != null) {
                return Asn1Codec.decodeNamedBytesAt("PBMParameter",
                        encodedParams, 0);
            } else {
                return null;
            }
        }
        if (oid.equals(KnownOids.OID_WITH_INTEGER_PARAM)) {
            return new IntegerValue(58L);
        }
        return null;
    }

    public DerNode toAsn1() {
        return Asn1Codec.fromNamedObject("AlgorithmIdentifier",
                new Object[] { oid.toObjectIdentifier(), buildParameters() });
    }

    /**
     * Returns the ASN1-encoded algorithm parameters.
     */
    public byte[] getEncodedParameters() {
        return CloneUtil.cloneBytes(encodedParams);
    }

    /**
     * Returns a human-readable algorithm name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the oid that identifies this algorithm
     */
    public KnownOids getOid() {
        return oid;
    }

    /**
     * Determines whether this identifer is equivalent to given object.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AlgorithmId)) {
            return false;
        }
        AlgorithmId aid = (AlgorithmId) obj;
        // Parameters are compared by content; an identifier with parameters never equals one
        // without.
        if ((encodedParams != null) && (aid.encodedParams != null)) {
            return oid.equals(aid.oid)
                    && Arrays.equals(encodedParams, aid.encodedParams);
        }
        return oid.equals(aid.oid)
                && ((encodedParams == null) && (aid.encodedParams == null));
    }

    @Override
    public int hashCode() {
        // An order-insensitive sum of the parameter bytes times 31; equal identifiers have equal
        // bytes, so they hash alike.
        int hash = 0;
        if (encodedParams != null) {
            for (int i = 0; i < encodedParams.length; i++) {
                hash += encodedParams[i] * 31;
            }
        } else {
            hash = oid.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        String s = name;
        StringBuffer buffer = new StringBuffer();
        buffer.append((s != null) ? s : "Unknown");
        buffer.append(" (");
        buffer.append(getOid().toString());
        buffer.append(")");
        if (encodedParams != null) {
            buffer.append(ByteUtil.NEWLINE);
            buffer.append("    Parameters present");
        }
        return buffer.toString();
    }
}
