/*
 * Defines the ASN.1 character string types as shared constants, each pairing a universal tag
 * number with the charset that turns Java strings into content bytes and back. fromObject sends
 * byte arrays and byte buffers to values that keep the given bytes as they are, and sends strings
 * to values that encode them with the charset. CharacterStringValue reads charset back from its
 * type, both to encode and in toString. Retagged copies from withTagging keep the charset and
 * name, so a tagged field still decodes its text the same way.
 */
package com.rsa.cryptoj.asn1;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class CharacterStringType extends ConstructedType {

    /**
     * These charsets are shared by the ASCII-based constants below. A null charset, as given to
     * universalString, makes CharacterStringValue use its own four-byte-per-char coding instead.
     */
    static final Charset asciiCharset = Charset.forName("US-ASCII");
    static final Charset utf16beCharset = Charset.forName("UTF-16BE");
    static final Charset utf8Charset = Charset.forName("UTF-8");

    // Ascii encoded strings.
    /** NUMERIC STRING (18) */
    public static final CharacterStringType numericString
        = new CharacterStringType(18, asciiCharset, "NumericString");

    /** PRINTABLE STRING (19) */
    public static final CharacterStringType printableString
        = new CharacterStringType(19, asciiCharset, "PrintableString");

    /** TELETEX STRING (20) */
    public static final CharacterStringType teletexString
        = new CharacterStringType(20, asciiCharset, "TeletexString");

    /** VIDEOTEX STRING (21) */
    public static final CharacterStringType videotexString
        = new CharacterStringType(21, asciiCharset, "VideotexString");

    /** IA5 STRING (22) */
    public static final CharacterStringType ia5String
        = new CharacterStringType(22, asciiCharset, "IA5String");

    /** GRAPHIC STRING (25) */
    public static final CharacterStringType graphicString
        = new CharacterStringType(25, asciiCharset, "GraphicString");

    /** VISIBLE STRING (26) */
    public static final CharacterStringType visibleString
        = new CharacterStringType(26, asciiCharset, "VisibleString");

    /** GENERAL STRING (27) */
    public static final CharacterStringType generalString
        = new CharacterStringType(27, asciiCharset, "GeneralString");

    // others
    /** UNIVERSAL STRING (28) */
    public static final CharacterStringType universalString
        = new CharacterStringType(28, null, "UniversalString");

    /** BMP STRING (30) - Big-Endian encoded - UCS-2 (a subset of UTF-16) */
    public static final CharacterStringType bmpString
        = new CharacterStringType(30, utf16beCharset, "BMPString");

    /** UTF8 STRING (12) */
    public static final CharacterStringType utf8String
        = new CharacterStringType(12, utf8Charset, "UTF8String");

    final Charset charset;

    final String typeName; // for toString

    /**
     * Builds the untagged universal form, where ct is the tag number shown in each constant's doc
     * comment.
     */
    private CharacterStringType(int ct, Charset charSet,
        String tName) {
        this(-1, ct, 4, 
            null, charSet, tName);
    }

    
    CharacterStringType(int uc, int ut, int form, 
            String id, Charset charsetVal, String tname) {
        super(uc, ut, form, id); 
        charset = charsetVal; 
        typeName = tname;
    }

    /**
     * Null is rejected here rather than passed to the superclass, and types not handled below fall
     * through to super.fromObject.
     */
    @Override
    DerNode fromObject(Object obj) {
        if (null == obj)
            throw new IllegalArgumentException(
                "The content parameter is null.");

        // A buffer is first copied out to a byte array, so it takes the same path as raw encoded
        // bytes.
        if (obj instanceof ByteBuffer) {
            return fromBytes(Bytes.toBytes((ByteBuffer) obj));
        }

        if (obj instanceof byte[]) {
            return fromBytes((byte[]) obj);
        }

        if (obj instanceof String) {
            return fromString((String) obj);
        }

        return super.fromObject(obj);
    }

    @Override
    DerNode fromBytes(byte[] value) {
        return new CharacterStringValue(this, value);
    }

    DerNode fromString(String value) {
        return new CharacterStringValue(this, value);
    }
    
    @Override
    public String toString() {
        return super.toString() + typeName;
    }

    /**
     * Only the tagging changes: form, charset and typeName are carried over, so the retagged type
     * encodes and prints the same text.
     */
    @Override
    Asn1Type withTagging(int uc, int ut, String id) {
        return new CharacterStringType(uc, ut, getForm(), id, charset, typeName);
    }
}
