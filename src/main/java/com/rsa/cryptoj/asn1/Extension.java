/*
 * Holds one X.509 extension: its OID resolved to a KnownOids entry, the critical flag, and the
 * OCTET STRING value, taken either from a decoded Extension node or from separate parts.
 * getSequence, getEncoded and parseValue turn it back into ASN.1. toString renders it through the
 * matching ExtensionFormatter entry and falls back to hex.
 */
package com.rsa.cryptoj.asn1;

class Extension
{
    private final KnownOids oid;
    private boolean critical;
    private final OctetStringValue encodedValue;
    private DerNode sequence;

    /**
     * Keeps the decoded node so getSequence returns it as is instead of rebuilding it. An absent
     * critical field leaves critical at false, its DEFAULT.
     */
    Extension(DerNode derNode, int providerID)
    {
        sequence = derNode;
        oid = ExtensionFactory.lookup(providerID, (ObjectIdentifier) derNode.getField("extnID"));
        AsnBoolean criticalValue = (AsnBoolean) derNode.getField("critical");
        if (criticalValue != null) {
            critical = criticalValue.booleanValue();
        }
        encodedValue = (OctetStringValue) derNode.getField("extnValue");
    }

    Extension(KnownOids oid, boolean critical, byte[] value)
    {
        this.oid = oid;
        this.critical = critical;
        encodedValue = (OctetStringValue) Asn1Codec.fromObject(OctetStringType.INSTANCE, value);
    }

    public DerNode getSequence()
    {
        if (sequence != null) {
            return sequence;
        }
        // A false critical flag becomes null, so the DEFAULT FALSE field is left out of the
        // rebuilt sequence.
        return Asn1Codec.fromNamedObject("Extension", new Object[] {
            oid.getIdentifier(),
            critical ? Boolean.TRUE : null,
            encodedValue
        });
    }

    public byte[] getEncoded()
    {
        return Asn1Codec.encode(getSequence());
    }

    public KnownOids getOid()
    {
        return oid;
    }

    public boolean isCritical()
    {
        return critical;
    }

    public byte[] getRawValue()
    {
        return Asn1Codec.encodeDer(encodedValue);
    }

    /**
     * Looks up the ASN.1 type name registered for this OID and decodes the OCTET STRING contents
     * as that type.
     */
    public DerNode parseValue()
    {
        return Asn1Codec.decodeNamedBuffer(
                AlgorithmRegistry.oidNames.get(oid), encodedValue.toByteBuffer());
    }

    @Override
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append("     Extension: ");
        String oidName = AlgorithmRegistry.oidNames.get(oid);
        if (oidName != null) {
            result.append(oidName);
        }
        result.append(" (OID.").append(oid.toString()).append(")")
                .append(ByteUtil.NEWLINE).append("     Critical: ").append(critical)
                .append(ByteUtil.NEWLINE).append(formatDetail());
        return result.toString();
    }

    /**
     * A missing formatter, or one whose decode throws Asn1Exception, both fall back to the hex of
     * the raw value.
     */
    private String formatDetail()
    {
        ExtensionFormatter.ValueFormatter formatter = ExtensionFormatter.formatters.get(oid);
        if (formatter != null) {
            try {
                return formatter.format(parseValue());
            } catch (Asn1Exception e) {
                return hexValue();
            }
        } else {
            return hexValue();
        }
    }

    private String hexValue()
    {
        return new StringBuffer().append("     Value: ").append(Bytes.toHex(getRawValue()))
                .toString();
    }
}
