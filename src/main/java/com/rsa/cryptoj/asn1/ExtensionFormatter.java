/*
 * Renders decoded X.509 extension values as indented multi-line text. Extension.toString looks up
 * the formatter for its OID here and passes it the node from parseValue. The map is built once in
 * the static initializer and then made unmodifiable. Each entry casts or indexes the node by the
 * ASN.1 layout of its extension, and shared helpers format the recurring pieces: general names
 * through DecodedGeneralName, distribution points, subtrees, access descriptions, and optional
 * fields. Helpers for optional fields return an empty string for null, so absent components drop
 * out.
 */
package com.rsa.cryptoj.asn1;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

public class ExtensionFormatter
{
    /**
     * Receives the node already decoded as the extension's own type, not the OCTET STRING wrapper.
     * Implementations index it by position, so they rely on the decoder's layout for that type.
     */
    static interface ValueFormatter
    {
        public String format(DerNode dn);
    }

    static final Map<KnownOids, ValueFormatter> formatters;
    /**
     * SUB_INDENT (three spaces) and INDENT (five) are stacked to nest lines. formatGeneralNames
     * uses both for its header and two INDENTs for its numbered entries.
     */
    private static final String SUB_INDENT = "   ";
    private static final String INDENT = "     ";
    /**
     * Indexed by KeyUsage bit number, from bit 0 digitalSignature to bit 8 decipherOnly, so the
     * order must follow the bit positions.
     */
    private static final String[] USAGE_NAMES = {
        "digitalSignature",
        "nonRepudiation",
        "keyEncipherment",
        "dataEncipherment",
        "keyAgreement",
        "keyCertSign",
        "cRLSign",
        "encipherOnly",
        "decipherOnly"
    };

    static {
        formatters = buildFormatters();
    }

    private static Map<KnownOids, ValueFormatter> buildFormatters()
    {
        Map<KnownOids, ValueFormatter> fmtrs = new HashMap<KnownOids, ValueFormatter>();
        // authority key id
        fmtrs.put(KnownOids.AUTHORITY_KEY_IDENTIFIER, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                // The three OPTIONAL components are read by position and may be null. Each helper
                // prints nothing for null, so only the fields present appear.
                OctetStringValue keyID = (OctetStringValue) dn.getElement(0);
                SequenceOfValue names = (SequenceOfValue) dn.getElement(1);
                IntegerValue serial = (IntegerValue) dn.getElement(2);
                StringBuffer buf = new StringBuffer();
                buf.append(formatOctetField("keyID", keyID))
                        .append(formatGeneralNames("authorityCertIssuer", names))
                        .append(formatIntegerField("authorityCertSerialNumber", serial));
                return buf.toString();
            }
        });
        // subject key id
        fmtrs.put(KnownOids.SUBJECT_KEY_IDENTIFIER, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                return new StringBuffer()
                        .append(formatOctetField("keyID", (OctetStringValue) dn)).toString();
            }
        });
        // key usage
        fmtrs.put(KnownOids.KEY_USAGE, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                // Lists each set bit by name, each followed by ", ". For example, bits 0 and 5
                // give "Usages: digitalSignature, keyCertSign, ".
                AsnBitString usages = (AsnBitString) dn;
                boolean[] flags = usages.toBooleanArray();
                StringBuffer buffer = new StringBuffer();
                buffer.append(INDENT).append("Usages: ");
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i]) {
                        // Bits past decipherOnly are printed by index, so bit 9 gives "Unknown 9".
                        if (i < USAGE_NAMES.length) {
                            buffer.append(USAGE_NAMES[i]);
                        } else {
                            buffer.append("Unknown ").append(i);
                        }
                        buffer.append(", ");
                    }
                }
                return buffer.append(ByteUtil.NEWLINE).toString();
            }
        });
        // certificate policies
        fmtrs.put(KnownOids.CERTIFICATE_POLICIES, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append(INDENT).append("Policies: ");
                for (int i = 0; i < dn.size(); i++) {
                    // Each PolicyInformation is a sequence whose first element is the policy OID.
                    // Any qualifiers after it are not printed.
                    ObjectIdentifier policyId = (ObjectIdentifier) dn.getElement(i).getElement(0);
                    buffer.append(policyId.toString()).append(", ");
                }
                return buffer.append(ByteUtil.NEWLINE).toString();
            }
        });
        // mapping extension
        fmtrs.put(KnownOids.POLICY_MAPPINGS, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < dn.size(); i++) {
                    // Each PolicyMapping is read by position: element 0 is the issuer domain
                    // policy and element 1 the subject domain policy.
                    ObjectIdentifier issuer = (ObjectIdentifier) dn.getElement(i).getElement(0);
                    ObjectIdentifier subject = (ObjectIdentifier) dn.getElement(i).getElement(1);
                    buffer.append(INDENT).append("issuerDomainPolicy: ").append(issuer.toString())
                            .append(", subjectDomainPolicy").append(subject.toString());
                }
                return buffer.toString();
            }
        });
        // subject alternate name
        fmtrs.put(KnownOids.SUBJECT_ALT_NAME, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buf = new StringBuffer();
                buf.append(formatGeneralNames("altNames", dn));
                return buf.toString();
            }
        });
        // issuer alternate name
        fmtrs.put(KnownOids.ISSUER_ALT_NAME, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buf = new StringBuffer();
                buf.append(formatGeneralNames("altNames", dn));
                return buf.toString();
            }
        });
        // subject directory attributes
        fmtrs.put(KnownOids.SUBJECT_DIRECTORY_ATTRIBUTES, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < dn.size(); i++) {
                    // Each attribute goes inside brackets and is printed by formatOtherName as its
                    // type followed by the hex of every value.
                    buffer.append(INDENT).append("[").append(ByteUtil.NEWLINE)
                            .append(formatOtherName(dn.getElement(i))).append(INDENT).append("]")
                            .append(ByteUtil.NEWLINE);
                }
                return buffer.toString();
            }
        });
        // basic constraints
        fmtrs.put(KnownOids.BASIC_CONSTRAINTS, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                // cA and pathLenConstraint are read by position. Either may be null when absent,
                // and the helpers then print nothing for it.
                AsnBoolean flag = (AsnBoolean) dn.getElement(0);
                IntegerValue pathLenConstraint = (IntegerValue) (dn.getElement(1));
                return new StringBuffer().append(formatBooleanField("cA", flag))
                        .append(formatIntegerField("pathLenConstraint", pathLenConstraint))
                        .toString();
            }
        });
        // name constraints
        fmtrs.put(KnownOids.NAME_CONSTRAINTS, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buf = new StringBuffer();
                // Either subtree list may be missing. formatNameConstraints returns an empty
                // string for null, so only the lists present are shown.
                DerNode permitted = dn.getElement(0);
                buf.append(formatNameConstraints("permittedSubtrees", permitted));
                DerNode excluded = dn.getElement(1);
                buf.append(formatNameConstraints("excludedSubtrees", excluded))
                        .append(ByteUtil.NEWLINE);
                return buf.toString();
            }
        });
        // policy constraints
        fmtrs.put(KnownOids.POLICY_CONSTRAINTS, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buf = new StringBuffer();
                // Both skip counts are OPTIONAL and read by position; a null one produces no line.
                IntegerValue requireExplicitPolicy = (IntegerValue) dn.getElement(0);
                IntegerValue inhibitsPolicyMapping = (IntegerValue) dn.getElement(1);
                buf.append(formatIntegerField("requireExplicitPolicy", requireExplicitPolicy))
                        .append(formatIntegerField("inhibitPolicyMapping", inhibitsPolicyMapping))
                        .append(ByteUtil.NEWLINE);
                return buf.toString();
            }
        });
        // ext key usage
        fmtrs.put(KnownOids.EXT_KEY_USAGE, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append(INDENT).append("Usage oids: ");
                for (int i = 0; i < dn.size(); i++) {
                    // Each element is a purpose OID printed through its own toString.
                    ObjectIdentifier oid = (ObjectIdentifier) dn.getElement(i);
                    buffer.append(oid.toString()).append(", ");
                }
                return buffer.append(ByteUtil.NEWLINE).toString();
            }
        });
        // crl dist points
        fmtrs.put(KnownOids.CRL_DISTRIBUTION_POINTS, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < dn.size(); i++) {
                    // Each DistributionPoint goes inside brackets and has its three optional
                    // fields printed by formatDistPointFields.
                    buffer.append(INDENT).append("[").append(ByteUtil.NEWLINE)
                            .append(formatDistPointFields(dn.getElement(i))).append(INDENT)
                            .append("]").append(ByteUtil.NEWLINE);
                }
                return buffer.toString();
            }
        });
        // crl number
        fmtrs.put(KnownOids.CRL_NUMBER, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                // The CRL number, inhibitAnyPolicy and deltaCRLIndicator values are each a single
                // INTEGER, so their three formatters are identical.
                return new StringBuffer().append(formatIntegerField("Value", (IntegerValue) dn))
                        .append(ByteUtil.NEWLINE).toString();
            }
        });
        fmtrs.put(KnownOids.AUTHORITY_INFO_ACCESS, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < dn.size(); i++) {
                    DerNode access = dn.getElement(i);
                    // Authority and subject information access share the AccessDescription layout,
                    // so both use formatAccessDescription.
                    buffer.append(INDENT).append("[").append(ByteUtil.NEWLINE)
                            .append(formatAccessDescription(access)).append(INDENT)
                            .append("]").append(ByteUtil.NEWLINE);
                }
                return buffer.toString();
            }
        });
        fmtrs.put(KnownOids.SUBJECT_INFO_ACCESS, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < dn.size(); i++) {
                    DerNode descrip = dn.getElement(i);
                    buffer.append(INDENT).append("[").append(ByteUtil.NEWLINE)
                            .append(formatAccessDescription(descrip)).append(INDENT)
                            .append("]").append(ByteUtil.NEWLINE);
                }
                return buffer.toString();
            }
        });
        fmtrs.put(KnownOids.INHIBIT_ANY_POLICY, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                return new StringBuffer()
                        .append(formatIntegerField("Value", (IntegerValue) dn))
                        .append(ByteUtil.NEWLINE).toString();
            }
        });
        fmtrs.put(KnownOids.DELTA_CRL_INDICATOR, new ValueFormatter()
        {
            public String format(DerNode dn)
            {
                return new StringBuffer()
                        .append(formatIntegerField("Value", (IntegerValue) dn))
                        .append(ByteUtil.NEWLINE).toString();
            }
        });
        fmtrs.put(KnownOids.ISSUING_DISTRIBUTION_POINT, new ValueFormatter()
        {
            @Override
            public String format(DerNode dn)
            {
                StringBuffer buffer = new StringBuffer();
                // The six IssuingDistributionPoint fields are checked by position, and each is
                // printed only when present.
                if (dn.getElement(0) != null) {
                    buffer.append(formatDistributionPoint(dn.getElement(0)));
                }
                if (dn.getElement(1) != null) {
                    buffer.append(
                            formatBooleanField("onlyContainsUserCerts", (AsnBoolean) dn.getElement(1)));
                }
                if (dn.getElement(2) != null) {
                    buffer.append(formatBooleanField("onlyContainsCACerts", (AsnBoolean) dn.getElement(2)));
                }
                if (dn.getElement(3) != null) {
                    buffer.append(formatBitField("reasons", (AsnBitString) dn.getElement(3)));
                }
                if (dn.getElement(4) != null) {
                    buffer.append(formatBooleanField("indirectCRL", (AsnBoolean) dn.getElement(4)));
                }
                if (dn.getElement(5) != null) {
                    buffer.append(formatBooleanField(
                            "onlyContainsAttributeCerts", (AsnBoolean) dn.getElement(5)));
                }
                return buffer.toString();
            }
        });
        fmtrs.put(KnownOids.REASON_CODE, new ValueFormatter()
        {
            @Override
            public String format(DerNode dn)
            {
                // The ENUMERATED value selects the name from ReasonFlags.REASON_NAMES.
                ReasonCode reason = (ReasonCode) dn;
                return new StringBuffer()
                        .append(INDENT)
                        .append("Value: ")
                        .append(ReasonFlags.REASON_NAMES.get(reason.intValue()))
                        .append(ByteUtil.NEWLINE)
                        .toString();
            }
        });
        fmtrs.put(KnownOids.INVALIDITY_DATE, new ValueFormatter()
        {
            @Override
            public String format(DerNode dn)
            {
                // The time node is printed through its own toString, with no reformatting.
                return new StringBuffer()
                        .append(INDENT).append("Value: ").append(dn.toString())
                        .append(ByteUtil.NEWLINE).toString();
            }
        });
        fmtrs.put(KnownOids.CERTIFICATE_ISSUER, new ValueFormatter()
        {
            @Override
            public String format(DerNode dn)
            {
                return new StringBuffer()
                        .append(formatGeneralNames("issuerNames", dn)).toString();
            }
        });
        return Collections.unmodifiableMap(fmtrs);
    }

    /**
     * Element 0 is the accessMethod OID. Element 1 is a GeneralName, printed with its type label
     * through DecodedGeneralName.
     */
    private static String formatAccessDescription(DerNode access)
    {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(INDENT).append("accessMethod: ").append(access.getElement(0).toString()).append(ByteUtil.NEWLINE);
        sbuf.append(INDENT).append("accessLocation: ").append(new DecodedGeneralName(access.getElement(1)).toString()).append(ByteUtil.NEWLINE);
        return sbuf.toString();
    }

    /**
     * Element 0 is the attribute type and element 1 its SET of values. Each value is shown as the
     * hex of its AnyValue bytes on its own sub-indented line.
     */
    private static String formatOtherName(DerNode descrip)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(INDENT).append("type =").append(descrip.getElement(0).toString());
        buf.append(", values = ").append(ByteUtil.NEWLINE);
        for (int i = 0; i < descrip.getElement(1).size(); i++) {
            AnyValue any = (AnyValue) descrip.getElement(1).getElement(i);
            buf.append(INDENT).append(SUB_INDENT)
                    .append(Bytes.toHex(any.toByteArray())).append(ByteUtil.NEWLINE);
        }
        return buf.toString();
    }

    /**
     * The distributionPoint, reasons and cRLIssuer fields sit at positions 0, 1 and 2. Each is
     * printed only when non-null.
     */
    private static String formatDistPointFields(DerNode dn)
    {
        StringBuffer buf = new StringBuffer();
        if (dn.getElement(0) != null) {
            buf.append(formatDistributionPoint(dn.getElement(0)));
        }
        if (dn.getElement(1) != null) {
            buf.append(formatBitField("reasons", (AsnBitString) dn.getElement(1)));
        }
        if (dn.getElement(2) != null) {
            buf.append(INDENT).append(formatGeneralNames("cRLIssuer", dn.getElement(2)));
        }
        return buf.toString();
    }

    private static String formatDistributionPoint(DerNode dn)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(INDENT).append("distributionPoint ").append(ByteUtil.NEWLINE);
        // Alternative tag 0 selects fullName, a GeneralNames list. Any other tag is treated as
        // nameRelativeToCRLIssuer.
        if (Asn1Codec.tagValue(dn.getTag().getAlternativeNumber()) == 0) {
            buf.append(formatGeneralNames("fullName", dn));
        } else {
            buf.append("nameRelativeToCRLIssuer: ").append(formatRelativeName(dn));
        }
        return buf.append(ByteUtil.NEWLINE).toString();
    }

    /**
     * The single RDN SET is wrapped in a one-element RDNSequence, because X500Principal needs a
     * whole Name to parse and print.
     */
    private static String formatRelativeName(DerNode dn)
    {
        DerNode sequence = Asn1Codec.fromNamedObject("RDNSequence", new Object[] {
            ((SetOfValue) dn).getComponents()
        });
        X500Principal principal = new X500Principal(Asn1Codec.encode(sequence));
        return principal.toString();
    }

    private static String formatBooleanField(String fieldName, AsnBoolean value)
    {
        if (value == null) {
            return "";
        }
        return new StringBuffer().append(INDENT).append(fieldName).append(": ")
                .append(value.toString()).append(ByteUtil.NEWLINE).toString();
    }

    /**
     * A set bit i prints entry i of ReasonFlags.names. This helper serves both reasons fields.
     */
    private static String formatBitField(String fieldName, AsnBitString reasons)
    {
        StringBuffer sbuf = new StringBuffer();
        boolean[] flags = reasons.toBooleanArray();
        sbuf.append(INDENT).append(fieldName).append(": ");
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                sbuf.append(ReasonFlags.names.get(i)).append(", ");
            }
        }
        return sbuf.append(ByteUtil.NEWLINE).toString();
    }

    /**
     * Prints a header with the count, then one numbered line per name. For example, two names give
     * "altNames: 2 names", then "1) ..." and "2) ...", each from DecodedGeneralName.toString.
     */
    private static String formatGeneralNames(String fieldName, DerNode dn)
    {
        if (dn == null) {
            return "";
        }
        StringBuffer sbuf = new StringBuffer();
        int nameCount = dn.size();
        sbuf.append(INDENT).append(SUB_INDENT).append(fieldName).append(": ")
                .append(nameCount).append(" names").append(ByteUtil.NEWLINE);
        for (int i = 0; i < nameCount; i++) {
            DecodedGeneralName name = new DecodedGeneralName(dn.getElement(i));
            sbuf.append(INDENT).append(INDENT).append(i + 1).append(") ")
                    .append(name.toString()).append(ByteUtil.NEWLINE);
        }
        return sbuf.toString();
    }

    /**
     * The same null-to-empty rule as formatBooleanField holds here, which the formatters rely on
     * for OPTIONAL INTEGER fields.
     */
    private static String formatIntegerField(String fieldName, IntegerValue value)
    {
        if (value == null) {
            return "";
        }
        return new StringBuffer().append(INDENT).append(fieldName).append(": ")
                .append(value.toString()).append(ByteUtil.NEWLINE).toString();
    }

    /**
     * Prints the OCTET STRING contents as hex, or nothing when the field is absent.
     */
    private static String formatOctetField(String fieldName, OctetStringValue value)
    {
        if (value == null) {
            return "";
        }
        return new StringBuffer().append(INDENT).append(fieldName).append(": ")
                .append(Bytes.toHex(value.getValue())).append(ByteUtil.NEWLINE)
                .toString();
    }

    /**
     * Each GeneralSubtree prints its base name, then minimum and maximum when positions 1 and 2
     * are present.
     */
    private static String formatNameConstraints(String subTreeType, DerNode dn)
    {
        if (dn == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();

        buf.append(INDENT).append(subTreeType).append(": ").append(ByteUtil.NEWLINE);
        for (int i = 0; i < dn.size(); i++) {
            DerNode dnSubTree = dn.getElement(i);
            DecodedGeneralName base = new DecodedGeneralName(dnSubTree.getElement(0));
            buf.append(INDENT).append(SUB_INDENT).append("base: ").append(base.toString())
                    .append(ByteUtil.NEWLINE);
            if (dnSubTree.getElement(1) != null) {
                // formatIntegerField adds its own INDENT, so the minimum and maximum lines carry
                // three INDENTs in all.
                buf.append(INDENT).append(INDENT).append(formatIntegerField("minimum", (IntegerValue) dnSubTree.getElement(1)));
            }
            if (dnSubTree.getElement(2) != null) {
                buf.append(INDENT).append(INDENT).append(formatIntegerField("maximum", (IntegerValue) dnSubTree.getElement(2)));
            }
        }

        return buf.toString();
    }
}
