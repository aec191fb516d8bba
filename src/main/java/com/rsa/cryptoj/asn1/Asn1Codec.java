package com.rsa.cryptoj.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for encoding and decoding ASN.1 values and for working with tag identifiers.
 */
public final class Asn1Codec
{

    /**
     * Tag value for an IA5 string.
     */
    public static final int IA5_STRING = 22;

    /**
     * Tag value for a GRAPHIC string.
     */
    public static final int GRAPHIC_STRING = 25;

    /**
     * Tag value for a VISIBLE string.
     */
    public static final int VISIBLE_STRING = 26;

    /**
     * Tag value for a VISIBLE string.
     */
    public static final int VISIBLE_STRING_ALT = 0x1a;

    /**
     * Tag value for a GENERAL string.
     */
    public static final int GENERAL_STRING = 27;

    /**
     * Tag value for a UNIVERSAL string.
     */
    public static final int UNIVERSAL_STRING = 28;

    /**
     * Tag value for a BMP string.
     */
    public static final int BMP_STRING = 30;

    /**
     * Tag value for a UTC-Time.
     */
    public static final int UTC_TIME = 23;

    /**
     * Tag value for a Generalized Time.
     */
    public static final int GENERALIZED_TIME = 24;

    /**
     * Bit position of the tag class within a tag identifier.
     */
    static final int TAG_CLASS_SHIFT = 29;

    /**
     * Maximum allowed tag value.
     */
    static final int MAX_TAG_VALUE = 0x1FFFFFFF;

    /**
     * Holds only static members, so it is never instantiated.
     */
    private Asn1Codec()
    {
    }

    /**
     * The tag value that indicates an undefined / invalid / not specified tag.
     */
    public static final int UNDEFINED_TAG = -1;

    /**
     * The length value that indicates an unknown / not specified length.
     */
    public static final long UNDEFINED_LENGTH = -1L;

    /**
     * Class constant for the universal tag class.
     */
    public static final int CLASS_UNIVERSAL = 0;

    /**
     * Class constant for the private tag class.
     */
    public static final int CLASS_PRIVATE = 3;

    /**
     * Encoding constant for primitive-encoded values.
     */
    public static final int ENCODING_PRIMITIVE = 0;

    /**
     * Class constant for the application tag class.
     */
    public static final int CLASS_APPLICATION = 1;

    /**
     * Class constant for the context-specific tag class.
     */
    public static final int CLASS_CONTEXT = 2;

    /**
     * Class constant for the private tag class.
     */
    public static final int CLASS_PRIVATE_ALT = 3;

    /**
     * Encoding constant for constructed-encoded values.
     */
    public static final int ENCODING_CONSTRUCTED = 1;

    /**
     * The maximum tag value (inclusive).
     */
    public static final int MAX_TAG_VALUE_ALT = 536870911;

    /**
     * BOOLEAN (i.e. universal tag 1).
     */
    public static final int BOOLEAN = 1;

    /**
     * INTEGER (i.e. universal tag 2).
     */
    public static final int INTEGER = 2;

    /**
     * BITSTRING (i.e. universal tag 3).
     */
    public static final int BIT_STRING = 3;

    /**
     * OCTETSTRING (i.e. universal tag 4).
     */
    public static final int OCTET_STRING = 4;

    /**
     * NULL (i.e. universal tag 5).
     */
    public static final int NULL = 5;

    /**
     * OBJECT IDENTIFIER (i.e. universal tag 6).
     */
    public static final int OBJECT_IDENTIFIER = 6;

    /**
     * UTF8String (i.e. universal tag 12).
     */
    public static final int UTF8_STRING = 12;

    /**
     * ENUMERATED (i.e. universal tag 10).
     */
    public static final int ENUMERATED = 10;

    /**
     * RELATIVE OID (i.e. universal tag 13).
     */
    public static final int RELATIVE_OID = 13;

    /**
     * SEQUENCE (i.e. universal tag 16).
     */
    public static final int SEQUENCE = 16;

    /**
     * SET (i.e. universal tag 17).
     */
    public static final int SET = 17;

    /**
     * NUMERIC String (i.e. universal tag 18).
     */
    public static final int NUMERIC_STRING = 18;

    /**
     * PRINTABLE String (i.e. universal tag 19).
     */
    public static final int PRINTABLE_STRING = 19;

    /**
     * Teletex String (i.e. universal tag 20).
     */
    public static final int TELETEX_STRING = 20;

    /**
     * T61 String (i.e. universal tag 20).
     */
    public static final int T61_STRING = 20;

    /**
     * Videotex String (i.e. universal tag 21).
     */
    public static final int VIDEOTEX_STRING = 21;

    /**
     * Returns the universal tag associated with the specified tag value. Functionally equivalent to
     * the call <code>makeTag(CLASS_UNIVERSAL, tagValue)</code>.
     * 
     * @param tagValue the value of the tag
     * @return the universal tag with the specified value
     * @throws IllegalArgumentException if the specified tag value is outside of the legal range
     * @see #makeTag
     * @see #applicationTag
     * @see #contextTag
     */
    public static int universalTag(int tagValue)
    {
        // Because CLASS_UNIVERSAL is 0, the result equals tagValue itself, so universal constants
        // such as SEQUENCE are already valid tag identifiers.
        return makeTag(CLASS_UNIVERSAL, tagValue);
    }

    /**
     * Returns the application tag associated with the specified tag value. Functionally equivalent
     * to the call <code>makeTag(CLASS_APPLICATION, tagValue)</code>.
     * 
     * @param tagValue the value of the tag
     * @return the application tag with the specified value
     * @throws IllegalArgumentException if the specified tag value is outside of the legal range
     * @see #makeTag
     * @see #universalTag
     * @see #contextTag
     */
    public static int applicationTag(int tagValue)
    {
        // Example: applicationTag(5) gives (1 << 29) | 5 = 0x20000005.
        return makeTag(CLASS_APPLICATION, tagValue);
    }

    /**
     * Returns the context-specific tag associated with the specified tag value. Functionally
     * equivalent to the call <code>makeTag(CLASS_CONTEXT, tagValue)</code>.
     * 
     * @param tagValue the value of the tag
     * @return the context-specific tag with the specified value
     * @throws IllegalArgumentException if the specified tag value is outside of the legal range
     * @see #makeTag
     * @see #universalTag
     * @see #applicationTag
     */
    public static int contextTag(int tagValue)
    {
        // Example: contextTag(0) gives 0x40000000, which tagToString prints as "[0]".
        return makeTag(CLASS_CONTEXT, tagValue);
    }

    /**
     * Returns the private tag associated with the specified tag value. Functionally equivalent to
     * the call <code>makeTag(CLASS_PRIVATE, tagValue)</code>.
     * 
     * @param tagValue the value of the tag
     * @return the private tag with the specified value
     * @throws IllegalArgumentException if the specified tag value is outside of the legal range
     * @see #makeTag
     * @see #universalTag
     * @see #applicationTag
     */
    public static int privateTag(int tagValue)
    {
        // Class 3 sets only bits 29 and 30, so private tags still stay non-negative.
        return makeTag(CLASS_PRIVATE, tagValue);
    }

    /**
     * Constructs an ASN.1 tag identifier from the specified class and tag value.
     * 
     * @param tagClass one of {@link #CLASS_UNIVERSAL}, {@link #CLASS_APPLICATION},
     *        {@link #CLASS_CONTEXT}, or {@link #CLASS_PRIVATE}
     * @param tagValue the integer value of the tag in the range [ 0 ... {@link #MAX_TAG_VALUE}
     *        ]
     * @return a tag value created from the specified class and tag value
     * @throws IllegalArgumentException if any parameter is outside of its legal range
     * @see #tagClass
     * @see #tagValue
     */
    public static int makeTag(int tagClass, int tagValue)
    {
        // The class must fit in the two bits above the 29 value bits, and the value must stay at
        // or below MAX_TAG_VALUE. A larger value would spill into the class bits and change the
        // class.
        if (tagClass < CLASS_UNIVERSAL || tagClass > CLASS_PRIVATE)
        {
            throw new IllegalArgumentException("Tag class out of range: " + tagClass);
        }
        else if (tagValue < 0 || tagValue > MAX_TAG_VALUE)
        {
            throw new IllegalArgumentException("Tag value out of range: " + tagValue);
        }
        // Layout is class in bits 29-30 and value in bits 0-28, with bit 31 always clear. A made
        // tag is therefore never negative and never equals UNDEFINED_TAG. tagClass and tagValue
        // undo this layout.
        return (tagClass << 29) | tagValue;
    }

    /**
     * Writes a value into a <code>ByteBuffer</code> using BER encoding rules, starting at the
     * buffer's current position.
     * 
     * @param value an ASN.1 value to be encoded
     * @param buffer the <code>ByteBuffer</code> to receive the encoding
     * @return the number of bytes written
     * @throws IllegalArgumentException it any argument is <code>null</code>
     */
    public static int readBerInto(DerNode value, ByteBuffer buffer)
    {
        // Both checks come before any write, so a rejected call leaves the buffer position
        // unchanged.
        if (value == null)
        {
            throw new IllegalArgumentException("value parameter is null.");
        }
        else if (buffer == null)
        {
            throw new IllegalArgumentException("buffer parameter is null.");
        }
        // The byte count is the position difference, so it counts only what the encoder put
        // through this buffer.
        final int startPosition = buffer.position();
        // If the buffer fills up, wrapBuffer raises IOException. Bytes from earlier writes stay in
        // the buffer, and the position stays after them.
        value.encodeBer(wrapBuffer(buffer));
        return buffer.position() - startPosition;
    }

    /**
     * Writes a value into a <code>ByteBuffer</code> using DER encoding rules, starting at the
     * buffer's current position.
     * 
     * @param value an ASN.1 value to be encoded
     * @param buffer the <code>ByteBuffer</code> to receive the encoding
     * @return the number of bytes written
     * @throws IllegalArgumentException it any argument is <code>null</code>
     */
    public static int readDerInto(DerNode value, ByteBuffer buffer)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value parameter is null.");
        }
        else if (buffer == null)
        {
            throw new IllegalArgumentException("buffer parameter is null.");
        }
        final int startPosition = buffer.position();
        value.encodeDer(wrapBuffer(buffer));
        return buffer.position() - startPosition;
    }

    /**
     * Writes a value into a <code>ByteBuffer</code>, starting at the buffer's current position.
     * 
     * @param value an ASN.1 value to be encoded
     * @param buffer the <code>ByteBuffer</code> to receive the encoding
     * @return the number of bytes written
     * @throws IllegalArgumentException it any argument is <code>null</code>
     * @see #readBerInto
     * @see #readDerInto
     */
    public static int readInto(DerNode value, ByteBuffer buffer)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value parameter is null.");
        }
        else if (buffer == null)
        {
            throw new IllegalArgumentException("buffer parameter is null.");
        }
        // The encoding rule is chosen by the value's own encode method rather than fixed here.
        final int startPosition = buffer.position();
        value.encode(wrapBuffer(buffer));
        return buffer.position() - startPosition;
    }

    /**
     * Writes a value into a byte array using BER encoding rules, starting at the specified offset.
     * 
     * @param value an ASN.1 value to be encoded
     * @param bytes the array to receive the encoding
     * @param offset the offset within <code>bytes</code> to start writing
     * @return the number of bytes written
     * @throws IllegalArgumentException it <code>bytes</code> is <code>null</code>
     * @throws IllegalArgumentException it <code>offset</code> is outside the bounds of the
     *         <code>bytes</code> array
     */
    public static int readBerFrom(DerNode value, byte[] bytes, int offset)
    {
        // An offset equal to bytes.length passes this check but leaves no room, so any non-empty
        // encoding then fails.
        if (bytes == null)
        {
            throw new IllegalArgumentException("buf parameter is null.");
        }
        else if (offset < 0 || offset > bytes.length)
        {
            throw new IllegalArgumentException("offset parameter is out of bounds: " + offset
                    + " (buf length = " + bytes.length + ")");
        }
        // ByteBuffer.wrap covers the whole array, so the encoding may use everything from offset
        // up to bytes.length. Calling position through Buffer binds to Buffer.position(int), which
        // exists on every Java release, not to the ByteBuffer override added in Java 9.
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        ((Buffer) buffer).position(offset);
        return readBerInto(value, buffer);
    }

    /**
     * Writes a value into a byte array using DER encoding rules, starting at the specified offset.
     * 
     * @param value an ASN.1 value to be encoded
     * @param bytes the array to receive the encoding
     * @param offset the offset within <code>bytes</code> to start writing
     * @return the number of bytes written
     * @throws IllegalArgumentException it <code>bytes</code> is <code>null</code>
     * @throws IllegalArgumentException it <code>offset</code> is outside the bounds of the
     *         <code>bytes</code> array
     */
    public static int readDerFrom(DerNode value, byte[] bytes, int offset)
    {
        if (bytes == null)
        {
            throw new IllegalArgumentException("buf parameter is null.");
        }
        else if (offset < 0 || offset > bytes.length)
        {
            throw new IllegalArgumentException("offset parameter is out of bounds: " + offset
                    + " (buf length = " + bytes.length + ")");
        }
        // Writes go straight into the array. Writes past the end fail, so the count never exceeds
        // bytes.length - offset and the int cast cannot truncate.
        final BerEncoder encoder = encoderForArray(bytes, offset);
        value.encodeDer(encoder);
        return (int) encoder.getBytesWritten();
    }

    /**
     * Writes a value into a byte array, starting at the specified offset.
     * 
     * @param value an ASN.1 value to be encoded
     * @param bytes the array to receive the encoding
     * @param offset the offset within <code>bytes</code> to start writing
     * @return the number of bytes written
     * @throws IllegalArgumentException it <code>bytes</code> is <code>null</code>
     * @throws IllegalArgumentException it <code>offset</code> is outside the bounds of the
     *         <code>bytes</code> array
     * @see #readBerFrom
     * @see #readDerFrom
     */
    public static int readFrom(DerNode value, byte[] bytes, int offset)
    {
        if (bytes == null)
        {
            throw new IllegalArgumentException("buf parameter is null.");
        }
        else if (offset < 0 || offset > bytes.length)
        {
            throw new IllegalArgumentException("offset parameter is out of bounds: " + offset
                    + " (buf length = " + bytes.length + ")");
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        ((Buffer) buffer).position(offset);
        return readInto(value, buffer);
    }

    /**
     * Writes a value to the specified output stream using BER encoding rules.
     * 
     * @param value an ASN.1 value to be encoded
     * @param outputStream the output stream to receive the encoding
     * @return the number of bytes written
     * @throws IllegalArgumentException if any argument is <code>null</code>
     * @see #writeDerTo
     * @see #writeTo
     */
    public static long writeBerTo(DerNode value, OutputStream outputStream)
            throws IOException
    {
        // A null outputStream is rejected afterwards by encoderFor.
        if (value == null)
        {
            throw new IllegalArgumentException("value parameter is null.");
        }
        // A fresh encoder is made per call, so getBytesWritten counts only this value's bytes.
        BerEncoder encoder = encoderFor(outputStream);
        value.encodeBer(encoder);
        return encoder.getBytesWritten();
    }

    /**
     * Writes a value to the specified output stream using DER encoding rules.
     * 
     * @param value an ASN.1 value to be encoded
     * @param outputStream the output stream to receive the encoding
     * @return the number of bytes written
     * @throws IllegalArgumentException if any argument is <code>null</code>
     * @see #writeBerTo
     */
    public static long writeDerTo(DerNode value, OutputStream outputStream)
            throws IOException
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value parameter is null.");
        }
        BerEncoder encoder = encoderFor(outputStream);
        value.encodeDer(encoder);
        return encoder.getBytesWritten();
    }

    /**
     * Returns the encoded length that {@link BerEncoder} computes for the given tag and length.
     * 
     * @param tag the tag identifier
     * @param length the length of the value
     * @return the encoded length
     */
    public static long encodeLength(int tag, long length)
    {
        return BerEncoder.encodedLength(tag, length);
    }

    /**
     * Writes a value to the specified channel using BER encoding rules.
     * 
     * @param value an ASN.1 value to be encoded
     * @param channel the channel to receive the encoding
     * @return the number of bytes written
     * @throws IllegalArgumentException if <code>value</code> is <code>null</code>
     * @see #writeDerTo
     */
    public static long writeBerTo(DerNode value,
            WritableByteChannel channel) throws IOException
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value parameter is null.");
        }
        // The channel is adapted to a stream, so it follows the same encoder path as writeBerTo
        // for streams.
        BerEncoder encoder = encoderForChannel(channel);
        value.encodeBer(encoder);
        return encoder.getBytesWritten();
    }

    /**
     * Writes a value to the specified channel using DER encoding rules.
     * 
     * @param value an ASN.1 value to be encoded
     * @param channel the channel to receive the encoding
     * @return the number of bytes written
     * @throws IllegalArgumentException if <code>value</code> is <code>null</code>
     * @see #writeBerTo
     */
    public static long writeDerTo(DerNode value,
            WritableByteChannel channel) throws IOException
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value parameter is null.");
        }
        BerEncoder encoder = encoderForChannel(channel);
        value.encodeDer(encoder);
        return encoder.getBytesWritten();
    }

    /**
     * Writes a value to the specified output stream.
     * 
     * @param value an ASN.1 value to be encoded
     * @param outputStream the stream to receive the encoding
     * @return the number of bytes written
     * @throws IllegalArgumentException if any argument is <code>null</code>
     * @see #writeDerTo
     * @see #writeBerTo
     */
    public static long writeTo(DerNode value, OutputStream outputStream)
            throws IOException
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value parameter is null.");
        }
        BerEncoder encoder = encoderFor(outputStream);
        value.encode(encoder);
        return encoder.getBytesWritten();
    }

    /**
     * Creates a {@link BerEncoder} that writes into the specified <code>ByteBuffer</code>.
     * 
     * @param buffer the <code>ByteBuffer</code> to write into
     * @return a {@link BerEncoder} writing into <code>buffer</code>; writes that overflow the
     *         buffer fail with an <code>IOException</code>
     * @throws IllegalArgumentException if <code>buffer</code> is <code>null</code>
     */
    public static BerEncoder wrapBuffer(final ByteBuffer buffer)
    {
        if (buffer == null)
        {
            throw new IllegalArgumentException("buffer parameter is null.");
        }
        // Both write paths turn BufferOverflowException into IOException, so encoders see an
        // ordinary stream failure.
        return new BerEncoder(new OutputStream()
        {
            @Override
            public void write(int byteValue) throws IOException
            {
                try
                {
                    // The relative put advances the caller's buffer position, which is what the
                    // readInto variants measure.
                    buffer.put((byte) byteValue);
                }
                catch (BufferOverflowException e)
                {
                    throw new IOException("Unsufficient space to store encoding.");
                }
            }

            @Override
            public void write(byte[] source, int offset, int length)
                    throws IOException
            {
                try
                {
                    // A bulk put longer than the remaining space transfers nothing, so a failed
                    // chunk leaves the position where it was.
                    buffer.put(source, offset, length);
                }
                catch (BufferOverflowException e)
                {
                    throw new IOException("Unsufficient space to store encoding.");
                }
            }
        });
    }

    /**
     * Skips the ASN.1 tag and length octets at the current <code>ByteBuffer</code> position,
     * leaving the position at the first value octet.
     * 
     * @param buffer a <code>ByteBuffer</code> positioned at the first tag octet.
     * @throws Asn1Exception if the buffer ends before the tag and length octets do
     */
    public static void skipTag(ByteBuffer buffer)
    {
        // Only tag and length octets are consumed; value octets are neither read nor checked.
        try
        {
            // If tag identifier extension octets present, skip them.
            byte b0 = buffer.get();
            // Low five bits all set mark the high-tag-number form, where the number follows in
            // extra octets.
            if ((b0 & 0x1F) == 0x1F)
            {
                byte b;
                do
                {
                    // A negative signed byte has bit 8 set, meaning another tag octet follows. The
                    // loop ends after the first octet with bit 8 clear. Example: 0x1F 0x81 0x00
                    // consumes three octets.
                    b = buffer.get();
                }
                while (b < 0);
            }
            // If long-form length octets are present, skip them.
            b0 = buffer.get();
            // Bit 8 set marks the long form, and the low seven bits count the length octets that
            // follow. Example: 0x82 skips two more octets, while 0x80 gives a count of zero and
            // skips nothing more. In the short form the single length octet has already been read.
            if (b0 < 0)
            {
                for (int i = b0 & 0x7F; i > 0; --i)
                {
                    buffer.get();
                }
            }
        }
        catch (BufferUnderflowException e)
        {
            // Running out of data anywhere in the header surfaces as Asn1Exception. The buffer
            // position is then past whatever octets were read.
            throw new Asn1Exception(e);
        }
    }

    /**
     * Writes a value to the specified channel.
     * 
     * @param value an ASN.1 value to be encoded
     * @param channel the channel to receive the encoding
     * @return the number of bytes written
     * @throws IllegalArgumentException if <code>value</code> is <code>null</code>
     * @see #writeDerTo
     * @see #writeBerTo
     */
    public static long writeTo(DerNode value,
            WritableByteChannel channel) throws IOException
    {
        if (value == null)
        {
            throw new IllegalArgumentException("value parameter is null.");
        }
        final BerEncoder encoder = encoderForChannel(channel);
        value.encode(encoder);
        return encoder.getBytesWritten();
    }

    /**
     * Encodes an ASN.1 value into a byte array written in BER format.
     * 
     * @param value an ASN.1 value to be encoded
     * @return a byte array containing a BER-formatted encoding of <code>value</code>
     * @throws IllegalArgumentException if <code>value</code> is <code>null</code>
     * @see #encodeDer
     */
    public static byte[] encodeBer(DerNode value)
    {
        // IOException from the encoder is rethrown as unchecked Asn1Exception, so callers handle
        // no checked exception. A null value still gives IllegalArgumentException from writeBerTo.
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        try
        {
            writeBerTo(value, byteArrayStream);
        }
        catch (IOException e)
        {
            throw new Asn1Exception(e);
        }
        return byteArrayStream.toByteArray();
    }

    /**
     * Encodes an ASN.1 value into a byte array written in DER format.
     * 
     * @param value an ASN.1 value to be encoded
     * @return a byte array containing a DER-formatted encoding of <code>value</code>
     * @throws IllegalArgumentException if <code>value</code> is <code>null</code>
     * @see #encodeBer
     */
    public static byte[] encodeDer(DerNode value)
    {
        // Same wrapping as encodeBer, with DER rules.
        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
        try
        {
            writeDerTo(value, outputBuffer);
        }
        catch (IOException e)
        {
            throw new Asn1Exception(e);
        }
        return outputBuffer.toByteArray();
    }

    /**
     * Decodes an ASN.1 value from the specified <code>BerInputStream</code> using the specified
     * ASN.1 type.
     * 
     * @param asn1Type the type to use to decode the value
     * @param inputStream containing ASN.1 encoded data
     * @return a decoded ASN.1 value
     * @throws IllegalArgumentException if <code>asn1Type</code> is <code>null</code>
     */
    @SuppressWarnings("unchecked")
    public static <T extends DerNode> T decodeWith(Asn1Type asn1Type,
            BerInputStream inputStream) throws IOException
    {
        // Only asn1Type is checked here; inputStream is passed on as given.
        if (asn1Type == null)
        {
            throw new IllegalArgumentException("asn1Type parameter is null.");
        }
        return (T) asn1Type.decode(inputStream);
    }

    /**
     * Decodes an ASN.1 value from the specified <code>InputStream</code> using the specified
     * ASN.1 type.
     * 
     * @param asn1Type the type to use to decode the value
     * @param inputStream an <code>InputStream</code> containing encoded data
     * @return a decoded ASN.1 value
     * @throws Asn1Exception on immediate <code>EOF</code> of <code>inputStream</code>
     * @throws IllegalArgumentException if <code>inputStream</code> is <code>null</code>
     * @see #decodeWith
     */
    public static DerNode decodeStream(Asn1Type asn1Type, InputStream inputStream)
            throws IOException
    {
        if (inputStream == null)
        {
            throw new IllegalArgumentException("inputStream parameter is null.");
        }
        BerInputStream cursor = BerInputStream.forStream(inputStream);
        // next() must succeed before decoding. False means there is no element at all, and that is
        // reported as immediate EOF.
        if (!cursor.next())
        {
            throw new Asn1Exception(
                    "Immediate EOF on inputStream parameter.");
        }
        return asn1Type.decode(cursor);
    }

    /**
     * Constructs an ASN.1 value of the specified type using the specified content object. The
     * content object is interpreted by the type.
     * 
     * @param asn1Type the type of value to be constructed
     * @param content the value content
     * @return a ASN.1 value of the specified type
     * @throws IllegalArgumentException if <code>asn1Type</code> is <code>null</code>
     */
    public static DerNode fromObject(Asn1Type asn1Type, Object content)
    {
        if (asn1Type == null)
        {
            throw new IllegalArgumentException("asn1Type parameter is null.");
        }
        return asn1Type.fromObject(content);
    }

    /**
     * Decodes an ASN.1 value from a <code>ByteBuffer</code> using the specified ASN.1 type.
     * 
     * @param asn1Type the type to use to decode the value
     * @param buffer <code>ByteBuffer</code> containing encoded data
     * @return a decoded ASN.1 value
     * @throws Asn1Exception on immediate <code>EOF</code> of <code>buffer</code> or a read
     *         failure
     * @throws IllegalArgumentException if any argument is <code>null</code>
     * @see #decodeWith
     */
    public static DerNode decodeBuffer(Asn1Type asn1Type,
            ByteBuffer buffer)
    {
        if (asn1Type == null)
        {
            throw new IllegalArgumentException("asn1Type parameter is null.");
        }
        else if (buffer == null)
        {
            throw new IllegalArgumentException("buffer parameter is null.");
        }
        // Same order as decodeStream, but IOException is wrapped, so this method throws no checked
        // exception.
        BerInputStream cursor = BerInputStream.forBuffer(buffer);
        try
        {
            if (!cursor.next())
            {
                throw new Asn1Exception(
                        "Immediate EOF on inputStream parameter.");
            }
            return asn1Type.decode(cursor);
        }
        catch (IOException e)
        {
            throw new Asn1Exception(e);
        }
    }

    /**
     * Decodes an ASN.1 value from the specified <code>ReadableByteChannel</code> using the
     * specified ASN.1 type.
     * 
     * @param asn1Type the type to use to decode the value
     * @param channel <code>ReadableByteChannel</code> containing encoded data
     * @return a decoded ASN.1 value
     * @see #decodeStream
     */
    public static DerNode decodeChannel(Asn1Type asn1Type,
            ReadableByteChannel channel) throws IOException
    {
        // Adapts the channel to a stream, so the checks of decodeStream apply to the wrapper.
        return decodeStream(asn1Type, Channels.newInputStream(channel));
    }

    /**
     * Decodes an ASN.1 value from the beginning of the specified <code>byte[]</code> using the
     * specified ASN.1 type.
     * 
     * @param asn1Type the type to use to decode the value
     * @param bytes a <code>byte[]</code> containing the ASN.1-encoded data
     * @return a decoded ASN.1 value
     * @see #decodeBytesAt
     */
    public static DerNode decodeBytes(Asn1Type asn1Type, byte[] bytes)
            throws IllegalArgumentException
    {
        // Uses offset 0, so the checks of decodeBytesAt apply.
        return decodeBytesAt(asn1Type, bytes, 0);
    }

    /**
     * Decodes an ASN.1 value from the specified <code>byte[]</code> at the specified offset using
     * the specified ASN.1 type.
     * 
     * @param asn1Type the type to use to decode the value
     * @param bytes a <code>byte[]</code> containing the ASN.1-encoded data
     * @param offset the offset in <code>bytes</code> to start decoding
     * @return a decoded ASN.1 value
     * @throws IllegalArgumentException if <code>bytes</code> is <code>null</code> or
     *         <code>offset</code> is out of bounds
     * @see #decodeStream
     */
    public static DerNode decodeBytesAt(Asn1Type asn1Type, byte[] bytes,
            int offset)
    {
        if (bytes == null)
        {
            throw new IllegalArgumentException("buf parameter is null.");
        }
        else if (offset < 0 || offset > bytes.length)
        {
            // An offset equal to bytes.length passes this check. It leaves an empty stream, and
            // decodeStream then fails with immediate EOF.
            throw new IllegalArgumentException("offset parameter is out of bounds: " + offset
                    + " (buf length = " + bytes.length + ")");
        }
        try
        {
            // The stream covers the bytes from offset to the end of the array. IOException from
            // decoding is rethrown unchecked.
            return decodeStream(asn1Type, new ByteArrayInputStream(
                    bytes, offset, bytes.length - offset));
        }
        catch (IOException e)
        {
            throw new Asn1Exception(e);
        }
    }

    /**
     * Decodes an ASN.1 value from the specified <code>BerInputStream</code>, using the builtin
     * type with the given name.
     * 
     * @param typeName the name of the builtin type to use to decode the value
     * @param inputStream containing ASN.1 encoded data
     * @return a decoded ASN.1 value
     * @see #decodeWith
     */
    public static DerNode decodeNamed(String typeName,
            BerInputStream inputStream) throws IOException
    {
        // If the lookup yields null, decodeWith reports it as IllegalArgumentException.
        return decodeWith(TypeRegistry.builtin.lookup(typeName),
                inputStream);
    }

    /**
     * Decodes an ASN.1 value from the specified <code>InputStream</code>, using the builtin type
     * with the given name.
     * 
     * @param typeName the name of the builtin type to use to decode the value
     * @param inputStream an <code>InputStream</code> containing encoded data
     * @return a decoded ASN.1 value
     * @see #decodeStream
     */
    public static DerNode decodeNamedStream(String typeName,
            InputStream inputStream) throws IOException
    {
        return decodeStream(TypeRegistry.builtin.lookup(typeName),
                inputStream);
    }

    /**
     * Constructs an ASN.1 value of the builtin type with the given name using the given content
     * object.
     * 
     * @param typeName the name of the builtin type of the value to be constructed
     * @param content the value content
     * @return a ASN.1 value of the specified type
     * @see #fromObject
     */
    public static DerNode fromNamedObject(String typeName, Object content)
    {
        // If the lookup yields null, fromObject reports it as IllegalArgumentException.
        return fromObject(TypeRegistry.builtin.lookup(typeName),
                content);
    }

    /**
     * Decodes an ASN.1 value of the builtin type with the given name from a
     * <code>ByteBuffer</code>.
     * 
     * @param typeName the name of the builtin type to use to decode the value
     * @param buffer <code>ByteBuffer</code> containing encoded data
     * @return a decoded ASN.1 value
     * @see #decodeBuffer
     */
    public static DerNode decodeNamedBuffer(String typeName,
            ByteBuffer buffer)
    {
        // If the lookup yields null, decodeBuffer reports it as IllegalArgumentException.
        return decodeBuffer(TypeRegistry.builtin.lookup(typeName),
                buffer);
    }

    /**
     * Decodes an ASN.1 value of the builtin type with the given name from the specified
     * <code>ReadableByteChannel</code>.
     * 
     * @param typeName the name of the builtin type to use to decode the value
     * @param channel <code>ReadableByteChannel</code> containing encoded data
     * @return a decoded ASN.1 value
     * @see #decodeChannel
     */
    public static DerNode decodeNamedChannel(String typeName,
            ReadableByteChannel channel) throws IOException
    {
        return decodeChannel(TypeRegistry.builtin.lookup(typeName),
                channel);
    }

    /**
     * Decodes an ASN.1 value from the beginning of the specified <code>byte[]</code> using the
     * builtin type with the given name.
     * 
     * @param typeName the name of the builtin type to use to decode the value
     * @param bytes a <code>byte[]</code> containing the ASN.1-encoded data
     * @return a decoded ASN.1 value
     * @see #decodeBytesAt
     */
    public static DerNode decodeNamedBytes(String typeName,
            byte[] bytes) throws IllegalArgumentException
    {
        return decodeBytesAt(TypeRegistry.builtin.lookup(typeName),
                bytes, 0);
    }

    /**
     * Decodes an ASN.1 value from the specified <code>byte[]</code> at the specified offset using
     * the builtin type with the given name.
     * 
     * @param typeName the name of the builtin type to use to decode the value
     * @param bytes a <code>byte[]</code> containing the ASN.1-encoded data
     * @param offset the offset in <code>bytes</code> to start decoding
     * @return a decoded ASN.1 value
     * @see #decodeBytesAt
     */
    public static DerNode decodeNamedBytesAt(String typeName,
            byte[] bytes, int offset)
    {
        return decodeBytesAt(TypeRegistry.builtin.lookup(typeName),
                bytes, offset);
    }

    public static DerNode decodeNamed(String typeName, ByteBuffer buffer)
    {
        return decodeNamedBuffer(typeName, buffer);
    }

    public static DerNode decode(String typeName, byte[] bytes, int offset)
    {
        return decodeNamedBytesAt(typeName, bytes, offset);
    }

    public static DerNode decode(Asn1Type asn1Type, BerInputStream inputStream)
            throws IOException
    {
        return decodeWith(asn1Type, inputStream);
    }

    /**
     * Constructs a value of the builtin SEQUENCE or SET type with the given name from its
     * components.
     */
    public static DerNode fromNamedObject(String typeName, Object first, Object second,
            Object... more)
    {
        Object[] components = new Object[2 + more.length];
        components[0] = first;
        components[1] = second;
        System.arraycopy(more, 0, components, 2, more.length);
        return fromNamedObject(typeName, components);
    }

    /** Constructs a value of the builtin CHOICE type with the given name from an alternative. */
    public static DerNode fromNamedChoice(String typeName, DerNode alternative)
    {
        return fromNamedObject(typeName, alternative);
    }

    public static byte[] toBytes(DerNode value)
    {
        return encodeDer(value);
    }

    /** The DER encoding of SEQUENCE { OCTET STRING first, OCTET STRING second }. */
    public static byte[] encodePair(byte[] first, byte[] second)
    {
        return encodeDer(fromObject(new SequenceOfType(OctetStringType.INSTANCE),
                new Object[] { first, second }));
    }

    /** The octets of each OCTET STRING of an encoded SEQUENCE OF OCTET STRING. */
    public static byte[][] splitParts(byte[] encoded)
    {
        DerNode parts = decodeBytes(new SequenceOfType(OctetStringType.INSTANCE), encoded);
        byte[][] result = new byte[parts.size()][];
        for (int i = 0; i < result.length; i++)
            result[i] = ((OctetStringValue) parts.getComponentAt(i)).getBytes();
        return result;
    }

    /**
     * Creates and returns a <code>BerEncoder</code> that writes into the specified
     * <code>OutputStream</code>.
     * 
     * @param outputStream the destination output stream
     * @return a <code>BerEncoder</code> that will write to <code>outputStream</code>
     * @throws IllegalArgumentException if <code>outputStream</code> is <code>null</code>
     */
    public static BerEncoder encoderFor(final OutputStream outputStream)
    {
        // This check serves every method built on encoderFor.
        if (outputStream == null)
        {
            throw new IllegalArgumentException("outputStream parameter is null.");
        }
        return new BerEncoder(outputStream);
    }

    /**
     * Creates and returns a <code>BerEncoder</code> that writes into the specified
     * <code>WritableByteChannel</code>.
     * 
     * @param channel the destination channel
     * @return a <code>BerEncoder</code> that will write to <code>channel</code>
     */
    public static BerEncoder encoderForChannel(WritableByteChannel channel)
    {
        // Channel output goes through a stream adapter, so streams and channels share one
        // BerEncoder implementation.
        return encoderFor(Channels.newOutputStream(channel));
    }

    /**
     * Creates and returns a <code>BerEncoder</code> that writes into the specified byte array,
     * starting at the specified offset. Writes that do not fit into the array fail with an
     * <code>IOException</code>.
     * 
     * @param bytes the destination byte array
     * @param offset the offset in <code>bytes</code> to start writing
     * @return a <code>BerEncoder</code> that will write into <code>bytes</code>
     * @throws IllegalArgumentException if <code>bytes</code> is <code>null</code>
     */
    public static BerEncoder encoderForArray(
            final byte[] bytes, int offset)
    {
        if (bytes == null)
        {
            throw new IllegalArgumentException("buffer parameter is null.");
        }
        // offset is not range-checked here; readDerFrom validates it before calling.
        final OutputStream destination = new OutputStream()
        {
            // Index of the next byte to store. It starts at offset and advances with every byte
            // written.
            int position = offset;

            @Override
            public void write(int byteValue) throws IOException
            {
                try
                {
                    // Writing past the end shows up as ArrayIndexOutOfBoundsException, which is
                    // converted to IOException.
                    bytes[position++] = (byte) byteValue;
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new IOException(
                            "Destination array too small.");
                }
            }

            @Override
            public void write(byte[] source, int offset, int length)
                    throws IOException
            {
                // Checked before copying, so a chunk that does not fit writes nothing. Example:
                // with an array of length 10 at position 8, a 3-byte chunk gives 11 > 10 and is
                // rejected.
                if (position + length > bytes.length)
                {
                    throw new IOException("Destination array to small.");
                }
                System.arraycopy(source, offset, bytes, position, length);
                position += length;
            }
        };
        return new BerEncoder(destination);
    }

    /**
     * Decodes a value of any type from the stream and returns it as a <code>ByteBuffer</code>.
     * 
     * @param inputStream the stream to decode from
     * @return the decoded value as a buffer
     */
    public static ByteBuffer readContent(InputStream inputStream)
            throws IOException
    {
        // The cast relies on Asn1Universal.INSTANCE decoding to an AnyValue.
        AnyValue value = (AnyValue) decodeStream(
                Asn1Universal.INSTANCE, inputStream);
        return value.asByteBuffer();
    }

    /**
     * Decodes a value of any type from the buffer and returns it as a <code>ByteBuffer</code>.
     * 
     * @param buffer <code>ByteBuffer</code> from which to read
     * @return the decoded value as a buffer
     */
    public static ByteBuffer readContentBuffer(ByteBuffer buffer)
    {
        AnyValue value = (AnyValue) decodeBuffer(
                Asn1Universal.INSTANCE, buffer);
        return value.asByteBuffer();
    }

    /**
     * Decodes a value of any type from the channel and returns it as a <code>ByteBuffer</code>.
     * 
     * @param channel from which to get the bytes
     * @return the decoded value as a buffer
     */
    public static ByteBuffer readContentChannel(ReadableByteChannel channel)
            throws IOException
    {
        AnyValue value = (AnyValue) decodeChannel(
                Asn1Universal.INSTANCE, channel);
        return value.asByteBuffer();
    }

    /**
     * Writes the ASN.1 "header" octets for a value into a buffer.
     * 
     * @param isPrimitive true if primitive
     * @param tag is the tag value
     * @param length of the value portion
     * @param buffer is the <code>ByteBuffer</code> to write into
     */
    public static void writeHeader(boolean isPrimitive, int tag,
            long length, ByteBuffer buffer)
    {
        BerEncoder.encodeHeaderTo(isPrimitive, tag, length, buffer);
    }

    /**
     * Encodes an ASN.1 value into a byte array.
     * 
     * @param value an ASN.1 value to be encoded
     * @return a byte array containing an ASN.1 encoding of <code>value</code>
     * @throws IllegalArgumentException if <code>value</code> is <code>null</code>
     * @see #writeTo
     */
    public static byte[] encode(DerNode value)
    {
        // Same wrapping as encodeBer, using the value's own encoding rule.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try
        {
            writeTo(value, output);
        }
        catch (IOException e)
        {
            throw new Asn1Exception(e);
        }
        return output.toByteArray();
    }

    /**
     * Returns the value of the <i>class</i> component of the specified <code>tag</code>.
     * 
     * @param tag tag identifier
     * @return one of {@link #CLASS_UNIVERSAL}, {@link #CLASS_APPLICATION}, {@link #CLASS_CONTEXT},
     *         {@link #CLASS_PRIVATE}, or {@link #UNDEFINED_TAG}
     */
    public static int tagClass(int tag)
    {
        // Without this check, -1 >>> 29 would give class 7.
        if (tag == UNDEFINED_TAG)
        {
            return UNDEFINED_TAG;
        }
        // Unsigned shift: for any non-negative tag this yields 0 to 3.
        return tag >>> 29;
    }

    /**
     * Returns the value of the <i>tag</i> component of the specified <code>tag</code>.
     * 
     * @param tag tag identifier
     * @return the value of the tag, or {@link #UNDEFINED_TAG}
     */
    public static int tagValue(int tag)
    {
        // Without this check, -1 would give 0x1FFFFFFF.
        if (tag == UNDEFINED_TAG)
        {
            return UNDEFINED_TAG;
        }
        // Keeps the low 29 bits. Example: 0x40000003 gives 3.
        return tag & MAX_TAG_VALUE;
    }

    /**
     * Returns the string representation of the specified tag identifier. Each of the four tag
     * classes uses a different format:
     * <ul>
     * <li>Universal tag identifiers are formatted as: <code>[UNIVERSAL <i>value</i>]</code>
     * <li>Application-class tag identifiers are formatted as:
     * <code>[APPLICATION <i>value</i>]</code>
     * <li>Context-specific-class tag identifiers are formatted as:
     * <code>[<i>value</i>]</code>
     * <li>Private-class tag identifiers are formatted as: <code>[PRIVATE <i>value</i>]</code>
     * </ul>
     * <p>
     * If the specified tag is {@link #UNDEFINED_TAG}, then <code>"[invalid]"</code> is returned.
     * If the specified tag has another negative value, then
     * <code>"[illegal tag identifier {<i>tag</i>}]"</code> is returned.
     * 
     * @param tag tag identifier
     * @return the string representation of the specified tag
     */
    public static String tagToString(int tag)
    {
        // -1 is tested before the general negative case so that it gets its own text.
        if (tag == UNDEFINED_TAG)
        {
            return "[invalid]";
        }
        else if (tag < 0)
        {
            return "[illegal tag identifier {" + tag + "}]";
        }
        String t;
        // Negative tags have already returned, so the class here is always 0 to 3 and the default
        // branch is not reached.
        switch (tagClass(tag))
        {
        case CLASS_APPLICATION:
            t = "[APPLICATION ";
            break;
        case CLASS_CONTEXT:
            // Context-specific tags carry no class keyword, for example "[0]".
            t = "[";
            break;
        case CLASS_PRIVATE:
            t = "[PRIVATE ";
            break;
        case CLASS_UNIVERSAL:
            t = "[UNIVERSAL ";
            break;
        default:
            t = null;
        }
        return t + tagValue(tag) + "]";
    }

    /**
     * Raw map keyed by autoboxed Integer tag values, so tagName must cast the result.
     */
    private final static Map TAG_NAMES;
    static
    {
        TAG_NAMES = new HashMap();

        TAG_NAMES.put(BOOLEAN, "BOOLEAN");
        TAG_NAMES.put(INTEGER, "INTEGER");
        TAG_NAMES.put(BIT_STRING, "BIT STRING");
        TAG_NAMES.put(OCTET_STRING, "OCTET STRING");
        TAG_NAMES.put(NULL, "NULL");
        TAG_NAMES.put(OBJECT_IDENTIFIER, "OBJECT IDENTIFIER");
        TAG_NAMES.put(ENUMERATED, "ENUMERATED");
        TAG_NAMES.put(RELATIVE_OID, "RELATIVE OID");
        TAG_NAMES.put(SEQUENCE, "SEQUENCE");
        TAG_NAMES.put(SET, "SET");

        TAG_NAMES.put(UTF8_STRING, "UTF8String");
        TAG_NAMES.put(NUMERIC_STRING, "NumericString");
        TAG_NAMES.put(PRINTABLE_STRING, "PrintableString");
        // TELETEX_STRING and T61_STRING are both 20, so this one entry serves both.
        TAG_NAMES.put(TELETEX_STRING, "TeletexString");
        TAG_NAMES.put(VIDEOTEX_STRING, "VideotexString");
        TAG_NAMES.put(IA5_STRING, "IA5String");
        TAG_NAMES.put(GRAPHIC_STRING, "GraphicString");
        // VISIBLE_STRING_ALT is also 26 and is covered by this entry.
        TAG_NAMES.put(VISIBLE_STRING, "VisibleString");
        TAG_NAMES.put(GENERAL_STRING, "GeneralString");
        TAG_NAMES.put(UNIVERSAL_STRING, "UniversalString");
        TAG_NAMES.put(BMP_STRING, "BMPString");
        TAG_NAMES.put(UTC_TIME, "UTCTime");
        TAG_NAMES.put(GENERALIZED_TIME, "GeneralizedTime");
    }

    /**
     * Returns the name of the universal type with the specified tag value.
     * 
     * @param tagValue the value of the universal tag
     * @return the universal type name, or <code>null</code> if the value is not known
     */
    public static String tagName(int tagValue)
    {
        // The key is the bare tag value. An identifier with a non-zero class, or any value without
        // an entry, yields null.
        return (String) TAG_NAMES.get(tagValue);
    }

}
