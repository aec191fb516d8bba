package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A concrete immutable ASN.1 OCTETSTRING.
 */
public final class OctetStringValue extends AbstractPrimitiveValue
{

    /**
     * Constructs an ASN.1 OCTET STRING of the specified type.
     * 
     * @param octetStringType ASN.1 type of this value
     * @param bytes a <code>byte[]</code> containing the value of this object
     */
    public OctetStringValue(OctetStringType octetStringType, byte[] bytes)
    {
        super(octetStringType, bytes);
    }

    private void writeEncoded(DataSink sink) throws IOException
    {
        // Constructed form: the header goes under the type's tagged id, and the content goes as
        // one chunk under universal OCTET_STRING.
        OutputStream encoder = new TaggedOutputStream(
                type.getTaggedId(), Asn1Codec.OCTET_STRING,
                sink);
        // Empty content writes no chunk, because TaggedOutputStream drops zero-length writes.
        encoder.write(content);
        encoder.close();
    }

    /**
     * Constructs an ASN.1 OCTET STRING from a copy of a range of the specified array.
     * 
     * @param octetStringType ASN.1 type of this value
     * @param bytes the <code>byte[]</code> to copy the content from
     * @param offset starting point to copy
     * @param length length of data to be copied
     */
    public OctetStringValue(OctetStringType octetStringType,
            byte[] bytes, int offset, int length)
    {
        // Copies the given range, so later changes to bytes do not affect this value.
        this(octetStringType, Bytes.copyRange(bytes, offset,
                length));
    }

    /**
     * Returns a copy of the contents of this OCTET STRING value.
     * 
     * @return a byte array
     */
    public byte[] getBytes()
    {
        return content.clone();
    }

    /**
     * Constructs an ASN.1 OCTET STRING of the default type.
     * 
     * @param bytes a <code>byte[]</code> containing the value of this object
     */
    public OctetStringValue(byte[] bytes)
    {
        this(OctetStringType.INSTANCE, bytes);
    }

    /**
     * Returns a copy of this value with the specified type.
     */
    @Override
    DerNode withType(Asn1Type asn1Type)
    {
        // The new value shares this content array.
        return new OctetStringValue((OctetStringType) asn1Type,
                content);
    }

    @Override
    void encodeContent(DataSink sink)
    {
        if (this.isPrimitive() == true)
            this.encodePrimitive(sink);
        else
            this.encodeConstructed(sink);
    }

    @Override
    void encodeConstructed(DataSink sink)
    {
        try
        {
            writeEncoded(sink);
        }
        catch (IOException e)
        {
            // writeConstructed declares no IOException, so failures are rethrown unchecked.
            throw new Asn1Exception(e);
        }
    }

    /**
     * Returns <code>true</code> if <code>obj</code> is a <i>byte-by-byte equivalent</i> copy of
     * this OCTETSTRING.
     * 
     * @param obj object to compare to
     * @return <code>true</code> if objects are equal
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || obj instanceof OctetStringValue == false)
            return false;
        if (obj == this)
            return true;
        OctetStringValue rhs = (OctetStringValue) obj;
        // Only content octets are compared, so values of differently tagged types with equal bytes
        // are equal.
        return Arrays.equals(content, rhs.content);
    }

    @Override
    void encodePrimitive(DataSink sink)
    {
        // Primitive form: the whole content goes in one entry under the type's tagged id.
        sink.putBytes(type.getTaggedId(), content, 0, content.length);
    }

    /**
     * Returns the contents of this OCTET STRING value.
     * 
     * @return a <code>byte</code> array
     */
    public byte[] getValue()
    {
        // Returns the internal array itself, not a copy, so writes to it change this value.
        return content;
    }

    public byte[] getOctets()
    {
        return content;
    }

    /**
     * Returns a <code>ByteBuffer</code> that wraps this OCTET STRING value.
     * 
     * @return a ByteBuffer
     */
    public ByteBuffer toByteBuffer()
    {
        // The buffer is backed by the internal array, so writing through it changes this value.
        return java.nio.ByteBuffer.wrap(content);
    }

    /**
     * Returns the contents of this OCTETSTRING as a hexadecimal-character literal.
     */
    @Override
    public String toString()
    {
        return Bytes.toHexLiteral(getBytes());
    }

}
