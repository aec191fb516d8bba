/*
 * Defines the ASN.1 character string types, each pairing a universal tag with the Charset that
 * turns text into content bytes and back, plus the name shown by toString. coerceValue sends a
 * byte array, or a ByteBuffer's remaining bytes, to decodePrimitive, which stores them unchecked.
 * It sends a String to fromString, which encodes it with the charset. create copies the charset
 * and type name, so a retagged type converts text the same way as the constant it came from.
 */
package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class StringTag extends ConstructedType
{
    /**
     * Shared by eight of the constants, from NumericString to GeneralString, so each of them
     * converts text through US-ASCII.
     */
    static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");

    /**
     * BMPString stores each UTF-16 code unit as two big-endian bytes, with no byte order mark.
     */
    static final Charset UTF16BE_CHARSET = Charset.forName("UTF-16BE");

    static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public static final StringTag NUMERIC_STRING =
        new StringTag(18,
                      ASCII_CHARSET,
                      "NumericString");

    public static final StringTag PRINTABLE_STRING =
        new StringTag(19,
                      ASCII_CHARSET,
                      "PrintableString");

    public static final StringTag TELETEX_STRING =
        new StringTag(20,
                      ASCII_CHARSET,
                      "TeletexString");

    public static final StringTag VIDEOTEX_STRING =
        new StringTag(21,
                      ASCII_CHARSET,
                      "VideotexString");

    public static final StringTag IA5_STRING =
        new StringTag(22,
                      ASCII_CHARSET,
                      "IA5String");

    public static final StringTag GRAPHIC_STRING =
        new StringTag(25,
                      ASCII_CHARSET,
                      "GraphicString");

    public static final StringTag VISIBLE_STRING =
        new StringTag(26,
                      ASCII_CHARSET,
                      "VisibleString");

    public static final StringTag GENERAL_STRING =
        new StringTag(27,
                      ASCII_CHARSET,
                      "GeneralString");

    /**
     * UniversalString has no charset. StringValue converts it with its own 4-byte form, selected
     * by that missing charset.
     */
    public static final StringTag UNIVERSAL_STRING =
        new StringTag(28,
                      null,
                      "UniversalString");

    public static final StringTag BMP_STRING =
        new StringTag(30,
                      UTF16BE_CHARSET,
                      "BMPString");

    public static final StringTag UTF8_STRING =
        new StringTag(12,
                      UTF8_CHARSET,
                      "UTF8String");

    /**
     * Used both to encode text in StringValue's constructor and to decode it in
     * StringValue.toString; null selects the 4-byte form.
     */
    final Charset charset;

    final String typeName;

    private StringTag(final int universalTag, final Charset charset,
                      final String typeName) {
        // The constants are untagged: implicit tag -1 and no name, with the universal tag passed
        // in the explicitTag slot and 4 as the body tag argument.
        this(-1, universalTag, 4, null, charset, typeName);
    }

    StringTag(final int implicitTag, final int explicitTag,
              final int bodyUniversalTag, final String name, final Charset charset,
              final String typeName) {
        super(implicitTag, explicitTag, bodyUniversalTag, name);
        this.charset = charset;
        this.typeName = typeName;
    }

    @Override
    Asn1Type create(final int implicitTag, final int explicitTag,
                    final String name) {
        // getUniversalTag() is passed as the body tag, so the copy keeps the universal tag that
        // this type reports.
        return new StringTag(implicitTag, explicitTag, getUniversalTag(),
                             name, charset, typeName);
    }

    @Override
    Value coerceValue(final Object content) {
        if (content == null) {
            throw new IllegalArgumentException("The content parameter is null.");
        }
        // Bytes are taken as already encoded and are not checked against the charset.
        if (content instanceof ByteBuffer) {
            return decodePrimitive(ByteUtils.remainingBytes((ByteBuffer)content));
        }
        if (content instanceof byte[]) {
            return decodePrimitive((byte[])content);
        }
        if (content instanceof String) {
            return fromString((String)content);
        }
        return super.coerceValue(content);
    }

    @Override
    Value decodePrimitive(final byte[] content) {
        return new StringValue(this, content);
    }

    Value fromString(final String string) {
        return new StringValue(this, string);
    }

    @Override
    public String toString() {
        return super.toString() + typeName;
    }
}
