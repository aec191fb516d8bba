package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class CharacterStringValue extends AbstractPrimitiveValue {

    /**
     * Reads four bytes big-endian. The first byte is signed, so a set high bit gives a negative
     * int.
     */
    static private int readInt(byte[] bs, int offset) {
        return (bs[offset] << 24) +
            ((bs[offset + 1] & 0xff) << 16) +
            ((bs[offset + 2] & 0xff) << 8) +
            (bs[offset + 3] & 0xff);
    }

    static private final int replacementChar = 0xfffd;

    /**
     * Reads 4 bytes per character, and 1 to 3 trailing bytes are ignored. Negative values and
     * values of 65533 or more become U+FFFD. Example: 00 01 F6 00 is 0x1F600, so it becomes
     * U+FFFD.
     */
    private static String decodeUcs4(byte[] src) {
        int numChars = src.length / 4;
        char[] dest = new char[numChars];
        
        int j = 0;
        for (int i = 0; i < numChars; i++, j += 4) {
            int ch = readInt(src, j);
            if (ch < 0 || ch >= 65533) ch = 65533;
            dest[i] = (char) ch;
        }

        return new String(dest);
    }

    private static byte[] encodeString(int tagNumber, Charset charset,
        String data) {
        // Tag 28 has a null charset, so it must branch off before charset.name() is called.
        if (charset == null) {
            return encodeUcs4(data);
        }
        else {
            try {
                return data.getBytes(charset.name());
            }
            catch (UnsupportedEncodingException e) {
                throw new Asn1Exception(e);
            }
        }
    }

    /**
     * Writes one 4-byte big-endian group per UTF-16 char, so a surrogate pair becomes two groups.
     * Example: "ab" gives 00 00 00 61 00 00 00 62.
     */
    private static byte[] encodeUcs4(String data) {
        byte[] result = new byte[4 * data.length()];

        int j = 0;
        for (int i = 0; i < data.length(); i++, j += 4) {
            int ch = data.charAt(i);
            result[j] = (byte) (ch >> 24);
            result[j + 1] = (byte) (ch >> 16);
            result[j + 2] = (byte) (ch >> 8);
            result[j + 3] = (byte) ch;
        }

        return result;
    }

    /**
     * @param type
     *                The character string type.
     * @param content
     *                The encoded character string for this tlv.
     */
    public CharacterStringValue(CharacterStringType type, byte[] content) {
        super(type, content);
    }

    /**
     * @param type
     *                The character string type.
     * @param content
     *                The encoded character string for this tlv.
     * @param index1
     *                The start of the range in the encoded character string.
     * @param index2
     *                The end of the range in the encoded character string.
     */
    public CharacterStringValue(CharacterStringType type, byte[] content,
        int index1, int index2) {
        // Keeps a copy of only the given range of content.
        this(type, Bytes.copyRange(content, index1, index2));
    }

    @Override
    DerNode withType(Asn1Type t) {
        return new CharacterStringValue((CharacterStringType) t, content);
    }

    /**
     * @param type
     *                The character string type.
     * @param data
     *                The string contents for this tlv.
     */
    public CharacterStringValue(CharacterStringType type, String data) {
        this(type, encodeString(type.getTagNumber(), type.charset, data));
    }

    /**
     * Compares class, form and bytes but not the tag number. Two string types with the same bytes
     * and form compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != this.getClass()) return false;
        if (obj == this) return true;

        CharacterStringValue other = (CharacterStringValue) obj;
        return type.getForm() == other.getType().getForm() &&
            Arrays.equals(content, other.content);
    }

    @Override
    public String toDisplayString() {
        return "'" + toString() + "'";
    }

    /**
     * Returns a newly allocated copy of the internally stored byte array
     * which is the encoded form of the string.
     * @return Returns a newly allocated copy of the internally stored byte array
     * which is the encoded form of the string.
     */
    public byte[] getBytes() {
        return content.clone();
    }

    /**
     * @return Returns a byte buffer wrapping the encoded form of this string.
     */
    public ByteBuffer asByteBuffer() {
        // Wraps without copying, so writes through the buffer change this value's content.
        return ByteBuffer.wrap(content);
    }

    @Override
    void encodeConstructed(DataSink sink) {
        // Header and content go through TaggedOutputStream. The IOException is rethrown as an
        // Asn1Exception.
        try {
            TaggedOutputStream os = new TaggedOutputStream(
                type.getTagNumber(), type.getForm(), sink);

            os.write(content);
            os.close();
        }
        catch (IOException e) {
            throw new Asn1Exception(e);
        }
    }

    @Override
    public String toString() {
        // Tag 28 has no charset and is decoded by hand. Charset.decode replaces malformed input
        // instead of throwing.
        if (((CharacterStringType) type).charset == null) {
            return decodeUcs4(content);
        }
        else {
            return ((CharacterStringType) type).charset.decode(
                ByteBuffer.wrap(content)).toString();
        }
    }

}
