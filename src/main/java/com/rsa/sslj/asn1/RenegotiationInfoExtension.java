/*
 * Holds renegotiated-connection bytes, either supplied for sending or read from a received
 * extension body. The byte[] constructor copies its input and builds the full encoding in data,
 * which write, getEncoded and both length getters return. parse fills only renegotiatedConnection.
 * The no-arg constructor leaves data null, so a parsed instance has no encoding.
 */
package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

public final class RenegotiationInfoExtension implements Extension
{
    byte[] renegotiatedConnection;
    byte[] data;

    public RenegotiationInfoExtension()
    {

    }

    @Override
    public void write(final ByteBuffer buffer)
    {
        buffer.put(data);
    }

    /**
     * Constructs the renegotiation_info extension object.
     * 
     * @param renegotiatedConnection the renegotiated connection data, must not be null
     */
    public RenegotiationInfoExtension(final byte[] renegotiatedConnection)
    {
        if (renegotiatedConnection == null)
        {
            throw new IllegalArgumentException("renegotiatedConnection is null");
        }

        // Copies the array so that later changes to the caller's array do not alter what is
        // stored.
        this.renegotiatedConnection = renegotiatedConnection.clone();

        // Five bytes of overhead: a 2-byte type, a 2-byte length and a 1-byte inner length. For
        // example, 12 connection bytes give a 17-byte buffer with a length field of 13 and an
        // inner length of 12.
        final ByteBuffer buffer = ByteBuffer.allocate(renegotiatedConnection.length + 5);

        HandshakeCodec.writeUint16(buffer, this.getType().getIntValue());
        HandshakeCodec.writeUint16(buffer, renegotiatedConnection.length + 1);
        buffer.put((byte) renegotiatedConnection.length);
        buffer.put(renegotiatedConnection);
        this.data = buffer.array();
    }

    @Override
    public void parse(final byte[] encoded)
    {
        if (encoded.length >= 1)
        {
            // Masks the byte so the length reads as 0 to 255.
            final int length = encoded[0] & 0xFF;

            // Bytes after the declared length are ignored. For example, {2, a, b, c} yields {a,
            // b}, and a length of 0 yields an empty array.
            if (length <= encoded.length - 1)
            {
                this.renegotiatedConnection = new byte[length];
                System.arraycopy(encoded, 1, this.renegotiatedConnection, 0, length);
            }
            else
            {
                throw new HandshakeException
                    (
                        "Received renegotiation_info extension with invalid encoding",
                        47
                    );
            }
        }
        else
        {
            throw new HandshakeException
                (
                    "Received empty renegotiation_info extension",
                    47
                );
        }
    }

    /**
     * @return the renegotiatedConnection
     */
    public byte[] getRenegotiatedConnection()
    {
        return this.renegotiatedConnection;
    }

    @Override
    public byte[] getEncoded()
    {
        return this.data;
    }

    @Override
    public ExtensionType getType()
    {
        return ExtensionType.RENEGOTIATION_INFO;
    }

    @Override
    public int getDataLength()
    {
        return this.data.length;
    }

    @Override
    public int getEncodedLength()
    {
        return this.data.length;
    }
}
