/*
 * Decodes values that may come either as one primitive encoding or as a constructed encoding split
 * into nested pieces; for the latter, decodeValue joins every primitive fragment, depth first,
 * into one EncodingBuffer and builds the value from those bytes with fromBytes.
 */
package com.rsa.cryptoj.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

abstract class ConstructedType extends PrimitiveType
{
    ConstructedType(int explicitTag, int explicitTagClass, int baseTag, String explicitTypeName) {
        super(explicitTag, explicitTagClass, baseTag, explicitTypeName);
    }

    /**
     * Starting count at 1 reserves byte 0 for setFirstByte to fill in later.
     */
    static class EncodingBuffer extends ByteArrayOutputStream {

        public EncodingBuffer(boolean withCountSet) {
            this.count = withCountSet?1:0;
        }

        public EncodingBuffer(boolean withCountSet, int size) {
            super(size);
            this.count = withCountSet?1:0;
        }

        void setFirstByte(int i) {
            // Overwrites the first byte of the buffer.
            buf[0] = (byte) i;
        }
    }

    /**
     * totalLength is compared with the current identifier, so it carries the expected tag: tag()
     * for the outer element and baseTag() for every nested piece; any other identifier throws.
     */
    void writeImplicitContent(int totalLength, EncodingBuffer buffer, BerInputStream decoder)
            throws IOException
    {
        if (decoder.getIdentifier() != totalLength)
            throw new Asn1Exception("Invalid implicit tag encountered.");
        if (decoder.isConstructed())
            while (decoder.next())
                writeImplicitContent(baseTag(), buffer, decoder);
        else
            buffer.write(decoder.readContent());
    }

    @Override
    DerNode decodeValue(BerInputStream decoder)
        throws IOException
    {
        if (!decoder.isConstructed())
            return super.decodeValue(decoder);
        final EncodingBuffer newContent = newBuffer(decoder);
        writeImplicitContent(tag(), newContent, decoder);
        return fromBytes(newContent.toByteArray());
    }

    EncodingBuffer newBuffer(BerInputStream decoder) {
        // A negative content length means the length is unknown, so the default capacity is kept;
        // otherwise the start capacity is capped, e.g. 10000 content bytes give 4096.
        if (decoder.getContentLength() < 0)
            return new EncodingBuffer(false);
        return new EncodingBuffer(false, (int) Math.min(decoder.getContentLength(), Bytes.BUFFER_SIZE));
    }
}
