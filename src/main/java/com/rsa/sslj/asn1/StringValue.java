/*
 * Holds a character string value as its encoded bytes. It converts with the charset of its
 * StringTag or, when that charset is null, with a 4-byte big-endian form per character. Text
 * enters through the String constructor and leaves through toString, while the byte constructors
 * store the given content without checking it. Equality needs the same class, the same universal
 * tag and the same bytes.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class StringValue extends PrimitiveValue
{
    private static final int REPLACEMENT_CHAR = 0xfffd;

    public StringValue(final StringTag type, final String content) {
        // UniversalString, the one type without a charset, takes the 4-byte form; every other type
        // uses the charset of the type.
        super(type, encodeString(type.charset, content));
    }

    @Override
    public boolean equals(final Object o) {
        // getClass is used rather than instanceof, so a subclass value never equals a plain
        // StringValue.
        if (null == o || o.getClass() != this.getClass()) {
            return false;
        }
        if (o == this) {
            return true;
        }
        final StringValue that = (StringValue)o;
        // The same bytes under different string types, such as IA5String and PrintableString, are
        // not equal.
        if (this.type.getUniversalTag() != that.getType().getUniversalTag()) {
            return false;
        }
        return Arrays.equals(this.content, that.content);
    }

    private static int readBigEndianInt(final byte[] content, final int offset) {
        // The top byte is not masked, so its sign carries into the result and any top byte of 0x80
        // or above gives a negative value; 00 00 00 41 gives 0x41.
        return (content[offset] << 24) +
            ((content[offset + 1] & 0xff) << 16) +
            ((content[offset + 2] & 0xff) << 8) +
            (content[offset + 3] & 0xff);
    }

    public StringValue(final StringTag type, final byte[] contentNoCopy) {
        super(type, contentNoCopy);
    }

    @Override
    Value retag(final Asn1Type type) {
        return new StringValue((StringTag)type, this.content);
    }

    public StringValue(final StringTag type, final byte[] contentNoCopy,
                       final int offset, final int length) {
        this(type, ByteUtils.copyRange(contentNoCopy, offset, length));
    }

    /** Decodes 4-byte big-endian characters, replacing those out of range. */
    private static String decodeUniversalString(final byte[] source) {
        // Bytes past the last multiple of 4 are ignored, so a 6-byte content yields one character.
        final int size = source.length / 4;
        final char[] target = new char[size];
        int position = 0;

        for (int i = 0; i < target.length; i++) {
            int value = readBigEndianInt(source, position);
            // Negative values and values from 0xfffd up, which covers everything beyond the 16-bit
            // char range, become U+FFFD.
            if (value < 0 || value >= 0xfffd) {
                value = REPLACEMENT_CHAR;
            }
            target[i] = (char)value;
            position += 4;
        }
        return new String(target);
    }

    private static byte[] encodeString(final Charset charset,
                                       final String content) {
        if (charset == null) {
            return encodeUniversalString(content);
        }
        try {
            // String.getBytes replaces characters the charset cannot map with the charset's
            // default replacement bytes rather than failing.
            return content.getBytes(charset.name());
        } catch (final UnsupportedEncodingException e) {
            throw new EngineRuntimeException(e);
        }
    }

    private static byte[] encodeUniversalString(final String string) {
        // Each UTF-16 code unit takes four bytes whose top two are zero, so a surrogate pair
        // becomes two entries; "A" gives 00 00 00 41.
        final byte[] target = new byte[string.length() * 4];
        int position = 0;

        for (int i = 0; i < string.length(); ++i) {
            int value = string.charAt(i);
            target[position++] = (byte)(value >> 24);
            target[position++] = (byte)(value >> 16);
            target[position++] = (byte)(value >> 8);
            target[position++] = (byte)value;
        }
        return target;
    }

    @Override
    void writeBerContent(final Asn1Encoder encoder) {
        try {
            // With an implicit tag of -1 the outer element takes the universal tag, and the
            // content goes out as one chunk tagged with the universal tag; empty content writes no
            // chunk.
            final EncodingOutputStream output = new EncodingOutputStream(type.getImplicitTag(),
                                                                         type.getUniversalTag(),
                                                                         encoder);

            output.write(content);
            output.close();

        } catch (final IOException e) {
            throw new EngineRuntimeException(e);
        }
    }

    @Override
    public String toDisplayString() {
        return "'" + this.toString() + "'";
    }

    public byte[] getContentCopy() {
        return content.clone();
    }

    /**
     * Wraps the internal array, so writes through the buffer change this value.
     */
    public ByteBuffer asByteBuffer() {
        return ByteBuffer.wrap(content);
    }

    @Override
    public String toString() {
        if (((StringTag)type).charset == null) {
            return decodeUniversalString(content);
        }
        // Charset.decode replaces malformed or unmappable input instead of throwing.
        return ((StringTag)type).charset.decode(ByteBuffer.wrap(content)).toString();
    }
}
