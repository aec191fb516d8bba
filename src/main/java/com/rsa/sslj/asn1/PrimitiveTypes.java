/*
 * Maps each schema keyword for a built-in ASN.1 type to the shared Asn1Type instance that
 * implements it, and fills the map once when the class initializes. SchemaParser resolves
 * PRIMITIVE tokens through findPrimitive. Token.TokenType takes getNames as the symbol list the
 * token reader matches, so a name added here becomes both a recognized keyword and a type the
 * parser can resolve.
 */
package com.rsa.sslj.asn1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Primitive Type definitions of base-level structures
 *
 */
final class PrimitiveTypes {

    /**
     * Returns null for any name not registered, including names that differ only in case or
     * spacing, because the HashMap lookup is exact.
     */
    static Asn1Type findPrimitive(String name) {
        return (Asn1Type)TYPES_BY_NAME.get(name);
    }

    /**
     * The order of the names follows HashMap iteration and is not fixed; Token.TokenType only puts
     * them into its own map, so order does not matter there.
     */
    static String[] getNames() {
        Set keys = TYPES_BY_NAME.keySet();
        return (String[])(keys.toArray(new String[keys.size()]));
    }

    private static final String _ANY = "ANY";
    private static final String _OBJECT_IDENTIFIER = "OBJECT IDENTIFIER";
    private static final String _BIT_STRING = "BIT STRING";
    /**
     * "BIT STRING" is a prefix of this name, and the token reader's prefix lookahead is what lets
     * the two be read as distinct tokens.
     */
    private static final String _BIT_STRING_NON_BER = "BIT STRING {}";
    private static final String _BOOLEAN = "BOOLEAN";
    private static final String _ENUMERATED = "ENUMERATED";
    private static final String _RELATIVE_OID = "RELATIVE OID";
    private static final String _INTEGER = "INTEGER";
    private static final String _NULL = "NULL";
    private static final String _OCTET_STRING = "OCTET STRING";
    private static final String _UTF8_STRING_NAME = "UTF8String";
    private static final String _PRINTABLE_STRING_NAME = "PrintableString";
    private static final String _BMP_STRING_NAME = "BMPString";
    private static final String _IA5_STRING_NAME = "IA5String";
    private static final String _TELETEX_STRING_NAME = "TeletexString";
    private static final String _VIDEOTEX_STRING_NAME = "VideotexString";
    private static final String _UNIVERSAL_STRING_NAME = "UniversalString";
    private static final String _VISIBLE_STRING_NAME = "VisibleString";
    private static final String _NUMERIC_STRING_NAME = "NumericString";
    private static final String _GRAPHIC_STRING_NAME = "GraphicString";
    private static final String _GENERAL_STRING_NAME = "GeneralString";
    private static final String _UTC_TIME_NAME = "UTCTime";
    private static final String _GENERALIZED_TIME_NAME = "GeneralizedTime";

    /**
     * Must stay declared before the static block that fills it during class initialization; the
     * name constants above are compile-time strings, so their position does not matter.
     */
    private static final Map TYPES_BY_NAME = new HashMap();

    static {
        TYPES_BY_NAME.put(_ANY, Asn1Types.INSTANCE);
        TYPES_BY_NAME.put(_OBJECT_IDENTIFIER, ObjectIdentifierTag.INSTANCE);
        TYPES_BY_NAME.put(_BIT_STRING, BitStringType.PRIMITIVE);
        TYPES_BY_NAME.put(_BIT_STRING_NON_BER, BitStringType.CONSTRUCTED);
        TYPES_BY_NAME.put(_BOOLEAN, BooleanType.INSTANCE);
        TYPES_BY_NAME.put(_ENUMERATED, EnumeratedType.INSTANCE);
        TYPES_BY_NAME.put(_RELATIVE_OID, RelativeOidTag.INSTANCE);
        TYPES_BY_NAME.put(_INTEGER, IntegerType.INSTANCE);
        TYPES_BY_NAME.put(_NULL, NullType.INSTANCE);
        TYPES_BY_NAME.put(_OCTET_STRING, OctetStringTag.INSTANCE);
        TYPES_BY_NAME.put(_UTF8_STRING_NAME, StringTag.UTF8_STRING);
        TYPES_BY_NAME.put(_PRINTABLE_STRING_NAME, StringTag.PRINTABLE_STRING);
        TYPES_BY_NAME.put(_BMP_STRING_NAME, StringTag.BMP_STRING);
        TYPES_BY_NAME.put(_IA5_STRING_NAME, StringTag.IA5_STRING);
        TYPES_BY_NAME.put(_TELETEX_STRING_NAME, StringTag.TELETEX_STRING);
        TYPES_BY_NAME.put(_VIDEOTEX_STRING_NAME, StringTag.VIDEOTEX_STRING);
        TYPES_BY_NAME.put(_UNIVERSAL_STRING_NAME, StringTag.UNIVERSAL_STRING);
        TYPES_BY_NAME.put(_VISIBLE_STRING_NAME, StringTag.VISIBLE_STRING);
        TYPES_BY_NAME.put(_NUMERIC_STRING_NAME, StringTag.NUMERIC_STRING);
        TYPES_BY_NAME.put(_GRAPHIC_STRING_NAME, StringTag.GRAPHIC_STRING);
        TYPES_BY_NAME.put(_GENERAL_STRING_NAME, StringTag.GENERAL_STRING);
        TYPES_BY_NAME.put(_UTC_TIME_NAME, UtcTimeType.INSTANCE);
        TYPES_BY_NAME.put(_GENERALIZED_TIME_NAME, GeneralizedTimeType.INSTANCE);
    }
	
}
