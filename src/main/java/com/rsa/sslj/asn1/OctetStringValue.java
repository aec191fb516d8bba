/*
 * Holds OCTET STRING content and writes it out in one of two ways. When isDefinite() is true it is
 * one primitive element; otherwise it is a constructed element of chunks written through
 * EncodingOutputStream. The content array is shared: the contentNoCopy constructors, getContent
 * and asByteBuffer use it directly, while getContentCopy and the range constructor work on copies.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class OctetStringValue extends PrimitiveValue
{
    public OctetStringValue(final OctetStringTag type,
                            final byte[] contentNoCopy) {
        super(type, contentNoCopy);
    }

    private void writeEncoded(final Asn1Encoder encoder) throws IOException {
        // An implicit tag of -1 falls back to tag 4 for the outer element, and the whole content
        // goes out as one chunk tagged 4; empty content writes no chunk.
        final OutputStream output =
            new EncodingOutputStream(type.getImplicitTag(),
                                     4, encoder);

        output.write(content);
        output.close();
    }

    public OctetStringValue(final OctetStringTag type, final byte[] content,
                            final int offset, final int length) {
        this(type, ByteUtils.copyRange(content, offset, length));
    }

    public byte[] getContentCopy() {
        return content.clone();
    }

    public OctetStringValue(final byte[] contentNoCopy) {
        this(OctetStringTag.INSTANCE, contentNoCopy);
    }

    @Override
    Value retag(final Asn1Type type) {
        return new OctetStringValue((OctetStringTag)type, this.content);
    }

    @Override
    void writeContent(final Asn1Encoder encoder) {
        if (isDefinite()) {
            writeDerContent(encoder);
        } else {
            writeBerContent(encoder);
        }
    }

    @Override
    void writeBerContent(final Asn1Encoder encoder) {
        try {
            writeEncoded(encoder);
        } catch (final IOException e) {
            // IOException is rethrown unchecked because writeBerContent declares no checked
            // exceptions.
            throw new EngineRuntimeException(e);
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (null == o || !(o instanceof OctetStringValue)) {
            return false;
        }
        // Equality uses the content bytes only, so two values with different tags but the same
        // bytes are equal, which agrees with the byte-based hashCode.
        if (o == this) {
            return true;
        }
        final OctetStringValue value = (OctetStringValue)o;
        return Arrays.equals(content, value.content);
    }

    @Override
    void writeDerContent(final Asn1Encoder encoder) {
        encoder.primitive(type.getImplicitTag(), content, 0, content.length);
    }

    /**
     * Returns the internal array, so writes to it change this value and its hash code.
     */
    public byte[] getContent() {
        return content;
    }

    public ByteBuffer asByteBuffer() {
        return ByteBuffer.wrap(content);
    }

    @Override
    public String toString() {
        return ByteUtils.toQuotedHex(getContentCopy());
    }
}
