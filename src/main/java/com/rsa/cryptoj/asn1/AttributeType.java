/*
 * Defines how values of one directory attribute type are encoded to ASN.1 and decoded from it,
 * keyed by the attribute's OID. Each public constant puts itself in a static map along with a
 * value kind, and forOid returns either that instance or a fresh undefined one. encodeValue and
 * encodeAttribute pass each value through buildValue, which picks an ASN.1 type from the value's
 * Java class and the kind. decodeValue reverses this for one encoded value. Encoding and decoding
 * choose their types separately, through getValueType and getAsn1Type.
 */
package com.rsa.cryptoj.asn1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AttributeType {

    private static final String UNSUPPORTED_TYPE_MESSAGE = "Unsupported definition type";
    private static final String POSTAL_ADDRESS_NAME = "PostalAddress";

    /**
     * Value kinds. Kinds 0 to 2 are the string kinds that accept String values, and isStringKind
     * tests them by numeric order, so any new string kind must be numbered below KIND_POSTAL.
     * KIND_OTHER has no case in either type switch, so both switches throw for it.
     */
    public static final int KIND_STRING = 0;
    public static final int KIND_IA5 = 1;
    public static final int KIND_PRINTABLE = 2;
    public static final int KIND_POSTAL = 3;
    public static final int KIND_BINARY = 4;
    public static final int KIND_TIME = 5;
    public static final int KIND_OTHER = 6;

    /**
     * This map must be declared before the constants below. Static fields are initialized in
     * source order, and each constant's constructor puts itself into this map, so declaring it
     * later would leave it null at that point. A second constant with the same OID would replace
     * the first entry.
     */
    private static final Map<KnownOids, AttributeType> REGISTRY = new HashMap<KnownOids, AttributeType>();

    /**
     * The OID for common name
     */
    public static final AttributeType COMMON_NAME = new AttributeType(KnownOids.COMMON_NAME, KIND_STRING);

    /**
     * The OID for surname
     */
    public static final AttributeType SURNAME = new AttributeType(KnownOids.SURNAME, KIND_STRING);

    /**
     * The OID for serial number
     */
    public static final AttributeType SERIAL_NUMBER = new AttributeType(KnownOids.SERIAL_NUMBER, KIND_STRING);

    /**
     * The OID for country name
     */
    public static final AttributeType COUNTRY = new AttributeType(KnownOids.COUNTRY, KIND_STRING);

    /**
     * The OID for Locality name
     */
    public static final AttributeType LOCALITY = new AttributeType(KnownOids.LOCALITY, KIND_STRING);

    /**
     * The OID for State name
     */
    public static final AttributeType STATE = new AttributeType(KnownOids.STATE, KIND_STRING);

    public static final AttributeType STREET = new AttributeType(KnownOids.STREET, KIND_STRING);

    /**
     * The OID for Organization name
     */
    public static final AttributeType ORGANIZATION = new AttributeType(KnownOids.ORGANIZATION, KIND_STRING);

    /**
     * The OID for Organization Unit name
     */
    public static final AttributeType ORG_UNIT = new AttributeType(KnownOids.ORG_UNIT, KIND_STRING);

    /**
     * The OID for Title
     */
    public static final AttributeType TITLE = new AttributeType(KnownOids.TITLE, KIND_STRING);

    /**
     * The OID for Distinguished Name qualifier
     */
    public static final AttributeType DN_QUALIFIER = new AttributeType(KnownOids.DN_QUALIFIER, KIND_STRING);

    /**
     * The OID for name
     */
    public static final AttributeType NAME = new AttributeType(KnownOids.NAME, KIND_PRINTABLE);

    /**
     * The OID for Given Name
     */
    public static final AttributeType GIVEN_NAME = new AttributeType(KnownOids.GIVEN_NAME, KIND_PRINTABLE);

    /**
     * The OID for Intitial
     */
    public static final AttributeType INITIALS = new AttributeType(KnownOids.INITIALS, KIND_PRINTABLE);

    public static final AttributeType GENERATION_QUALIFIER = new AttributeType(KnownOids.GENERATION_QUALIFIER,
            KIND_STRING);

    public static final AttributeType PSEUDONYM = new AttributeType(KnownOids.PSEUDONYM, KIND_IA5);
    public static final AttributeType DOMAIN_COMPONENT = new AttributeType(KnownOids.DOMAIN_COMPONENT, KIND_IA5);
    public static final AttributeType POSTAL_ADDRESS = new AttributeType(KnownOids.POSTAL_ADDRESS, KIND_POSTAL);
    public static final AttributeType DESCRIPTION = new AttributeType(KnownOids.DESCRIPTION, KIND_STRING);
    public static final AttributeType USER_ID = new AttributeType(KnownOids.USER_ID, KIND_STRING);
    public static final AttributeType EMAIL = new AttributeType(KnownOids.EMAIL, KIND_IA5);
    public static final AttributeType UNIQUE_IDENTIFIER = new AttributeType(KnownOids.UNIQUE_IDENTIFIER, KIND_STRING);
    public static final AttributeType CERTIFICATE = new AttributeType(KnownOids.CERTIFICATE, KIND_BINARY);
    public static final AttributeType CRL = new AttributeType(KnownOids.CRL, KIND_STRING);

    public static final AttributeType DATE_OF_BIRTH = new AttributeType(KnownOids.DATE_OF_BIRTH, KIND_PRINTABLE);
    public static final AttributeType PLACE_OF_BIRTH = new AttributeType(KnownOids.PLACE_OF_BIRTH, KIND_PRINTABLE);
    public static final AttributeType GENDER = new AttributeType(KnownOids.GENDER, KIND_PRINTABLE);

    public static final AttributeType COUNTRY_OF_CITIZENSHIP = new AttributeType(KnownOids.COUNTRY_OF_CITIZENSHIP,
            KIND_STRING);
    public static final AttributeType COUNTRY_OF_RESIDENCE = new AttributeType(KnownOids.COUNTRY_OF_RESIDENCE,
            KIND_STRING);

    public static final AttributeType POSTAL_CODE = new AttributeType(KnownOids.POSTAL_CODE, KIND_STRING);

    public static final AttributeType TIME_STAMP = new AttributeType(KnownOids.TIME_STAMP, KIND_TIME);

    private final KnownOids oid;
    /**
     * Stays 0 (KIND_STRING) for undefined types; it only means something when defined is true.
     */
    private int kind;
    /**
     * True only for instances built by the two-argument constructor. Undefined types take only
     * byte[] values and decode to the same bytes.
     */
    private boolean defined;

    /**
     * Builds an undefined type without registering it, so each forOid call for an unknown OID
     * returns a new instance.
     */
    private AttributeType(KnownOids oid) {
        this.oid = oid;
    }

    private AttributeType(KnownOids oid, int kind) {
        this.oid = oid;
        this.kind = kind;
        this.defined = true;
        REGISTRY.put(oid, this);
    }

    /**
     * Turns one Java value into an ASN.1 node. The branch is chosen by the value's runtime class,
     * and a class that does not fit the kind raises IllegalArgumentException. Example: a String
     * for ORGANIZATION (KIND_STRING) is built with the UTF8String type, while the same String for
     * EMAIL (KIND_IA5) is built as an IA5String.
     */
    private DerNode buildValue(Object value) {
        // Undefined types have no value type to check against, so only pre-encoded bytes pass this
        // guard.
        if (defined != true && !(value instanceof byte[])) {
            throw new IllegalArgumentException("Expected byte[] for OID: " + oid);
        }

        if (value instanceof String) {
            if (isStringKind()) {
                return Asn1Codec.fromObject(this.getValueType(), value);
            } else {
                throw new IllegalArgumentException(unexpectedTypeMessage("String", oid));
            }
        } else if (value instanceof byte[]) {
            try {
                // a defined type is first checked against its ASN.1 type,
                // then the value is decoded as an ANY
                if (defined) {
                    // The decoded result is discarded; this call matters only because it raises
                    // Asn1Exception when the bytes do not match the attribute's type.
                    Asn1Codec.decodeBytesAt(getAsn1Type(), (byte[]) value, 0);
                }
                return Asn1Codec.decodeNamedBytesAt("AttributeValue", (byte[]) value, 0);
            } catch (Asn1Exception e) {
                throw new IllegalArgumentException("Invalid attribute value encoding for OID " + oid + ", "
                        + e.getMessage());
            }

        } else if (value instanceof Date) {
            // Dates are taken by the two kinds whose value types are time types: KIND_TIME encodes
            // as UTCTime and KIND_BINARY as GeneralizedTime, as getValueType shows.
            if (kind == KIND_TIME || kind == KIND_BINARY) {
                return Asn1Codec.fromObject(this.getValueType(), value);
            } else {
                throw new IllegalArgumentException(unexpectedTypeMessage("Date", oid));
            }
        } else if (value instanceof List<?>) {
            // Only postal addresses carry several lines. Each line must be a String, is built as a
            // UTF8String, and the resulting array is encoded with the PostalAddress type.
            if (kind != KIND_POSTAL) {
                throw new IllegalArgumentException(unexpectedTypeMessage("List", oid));
            }
            List<?> strings = (List<?>) value;
            int size = strings.size();
            Object vals[] = new Object[size];
            for (int i = 0; i < size; ++i) {
                if (!(strings.get(i) instanceof String)) {
                    throw new IllegalArgumentException(expectedTypeMessage("List<String>", oid));
                }
                vals[i] = Asn1Codec.fromObject(CharacterStringType.utf8String, strings.get(i));
            }
            return Asn1Codec.fromObject(this.getValueType(), vals);

        } else if (value instanceof String[]) {
            // Encodes the same way as the List branch, but the array type already guarantees
            // String elements, so there is no per-element check.
            if (kind != KIND_POSTAL) {
                throw new IllegalArgumentException(unexpectedTypeMessage("String[]", oid));
            }
            String[] strings = (String[]) value;
            int size = strings.length;
            Object vals[] = new Object[size];
            for (int i = 0; i < size; ++i) {
                vals[i] = Asn1Codec.fromObject(CharacterStringType.utf8String, strings[i]);
            }
            return Asn1Codec.fromObject(this.getValueType(), vals);
        } else {
            // For defined types a null value also lands here, because instanceof is false for
            // null.
            throw new IllegalArgumentException("Invalid value object");
        }
    }

    public int getKind() {
        return kind;
    }

    public DerNode encodeValue(Object value) {
        return wrapTypeAndValue(buildValue(value));
    }

    private DerNode wrapTypeAndValue(DerNode valueNode) {
        return Asn1Codec.fromNamedObject("AttributeTypeAndValue",
                new Object[] { oid.toObjectIdentifier(), valueNode });
    }

    private static String expectedTypeMessage(String expectedType, KnownOids oid) {
        return "Expected " + expectedType + " value object for OID " + oid.toString();
    }

    /**
     * Each value is built on its own, so one bad value aborts the whole call with
     * IllegalArgumentException. An empty collection yields an Attribute with an empty value list.
     */
    public DerNode encodeAttribute(Collection<Object> values) {
        List<DerNode> vals = new ArrayList<DerNode>(values.size());
        for (Object val : values) {
            vals.add(buildValue(val));
        }
        return Asn1Codec.fromNamedObject("Attribute", new Object[] { oid.toObjectIdentifier(), vals });
    }

    /**
     * Returns the registered constant if there is one; otherwise returns an undefined type whose
     * values pass through as bytes.
     */
    public static AttributeType forOid(KnownOids oid) {
        AttributeType attr = REGISTRY.get(oid);
        return (attr == null) ? new AttributeType(oid) : attr;
    }

    public Object decodeValue(byte[] data) {
        // Undefined types return the very array they were given, neither decoded nor copied.
        if (!defined) {
            return data;
        }

        // Decoding uses getAsn1Type, which differs from the encoding type for two kinds. For
        // KIND_STRING it is the DirectoryString choice instead of UTF8String, and for KIND_TIME
        // the Time choice instead of UTCTime.
        DerNode decoded = Asn1Codec.decodeBytesAt(this.getAsn1Type(), data, 0);
        switch (kind) {
        case KIND_STRING:
        case KIND_IA5:
        case KIND_PRINTABLE: {
            // return the string value
            return decoded.toString();
        }
        // Each child of the decoded sequence is one address line, and the returned list cannot be
        // modified.
        case KIND_POSTAL: {
            DerNode postalNode = decoded;
            List<String> lines = new ArrayList<String>(postalNode.getChildCount());
            for (int i = 0; i < postalNode.getChildCount(); ++i) {
                lines.add(i, postalNode.getChild(i).toString());
            }
            return Collections.unmodifiableList(lines);
        }
        // Both time kinds decode to a TimeValue node and return its Date; for KIND_BINARY that
        // node comes from the GeneralizedTime type.
        case KIND_BINARY:
        case KIND_TIME:
            // return the decoded date
            return ((TimeValue) decoded).getDate();
        default: {
            throw new RuntimeException(UNSUPPORTED_TYPE_MESSAGE);
        }
        }
    }

    private static String unexpectedTypeMessage(String unexpectedType, KnownOids oid) {
        return "Unexpected " + unexpectedType + " value object for OID " + oid.toString();
    }

    public boolean isDefined() {
        return defined;
    }

    private boolean isStringKind() {
        return kind <= KIND_PRINTABLE;
    }

    public Asn1Type getAsn1Type() {
        switch (kind) {
        case KIND_STRING: {
            return TypeRegistry.builtin.lookup("DirectoryString");
        }
        case KIND_POSTAL: {
            return TypeRegistry.builtin.lookup(POSTAL_ADDRESS_NAME);
        }
        case KIND_BINARY: {
            return GeneralizedTimeType.INSTANCE;
        }
        case KIND_IA5: {
            return CharacterStringType.ia5String;
        }
        case KIND_PRINTABLE: {
            return CharacterStringType.printableString;
        }
        case KIND_TIME: {
            return TypeRegistry.builtin.lookup("Time");
        }
        default: {
            throw new RuntimeException(UNSUPPORTED_TYPE_MESSAGE);
        }
        }
    }

    /**
     * Returns the ASN.1 type used when encoding values.
     */
    public Asn1Type getValueType() {
        // Gives the type used to build encoded values from Java objects. It matches getAsn1Type
        // for KIND_POSTAL, KIND_IA5, KIND_PRINTABLE and KIND_BINARY.
        switch (kind) {
        case KIND_BINARY: {
            return GeneralizedTimeType.INSTANCE;
        }
        case KIND_POSTAL: {
            return TypeRegistry.builtin.lookup(POSTAL_ADDRESS_NAME);
        }
        case KIND_STRING: {
            return CharacterStringType.utf8String;
        }
        case KIND_IA5: {
            return CharacterStringType.ia5String;
        }
        case KIND_PRINTABLE: {
            return CharacterStringType.printableString;
        }
        case KIND_TIME: {
            return UtcTimeType.instance;
        }
        default: {
            throw new RuntimeException(UNSUPPORTED_TYPE_MESSAGE);
        }
        }
    }

    public KnownOids getOid() {
        return oid;
    }

}
