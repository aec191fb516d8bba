package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

/**
 * The ec_point_formats extension (RFC 4492, 5.1.2) that goes with elliptic-curve suites: this
 * engine offers and accepts the uncompressed form only; a server echoes what it received.
 */
public final class SupportedPointFormatsExtension implements Extension {
    private static final byte UNCOMPRESSED = 0;

    private byte[] encoded = {0, 11, 0, 2, 1, UNCOMPRESSED};

    @Override
    public void write(ByteBuffer buffer) {
        buffer.put(encoded);
    }

    /** The body is a one-byte length and the formats; the uncompressed form must be among them. */
    @Override
    public void parse(byte[] data) {
        if (data.length < 2 || (data[0] & 0xFF) != data.length - 1) {
            throw new HandshakeException("Received ec_point_formats extension with invalid encoding", 50);
        }
        boolean uncompressed = false;
        for (int i = 1; i < data.length; i++) {
            uncompressed |= data[i] == UNCOMPRESSED;
        }
        if (!uncompressed) {
            throw new HandshakeException("Peer does not support uncompressed EC points", 47);
        }
        ByteBuffer buffer = ByteBuffer.allocate(4 + data.length);
        HandshakeCodec.writeUint16(buffer, getType().getIntValue());
        HandshakeCodec.writeUint16(buffer, data.length);
        buffer.put(data);
        encoded = buffer.array();
    }

    @Override
    public byte[] getEncoded() {
        return encoded;
    }

    @Override
    public ExtensionType getType() {
        return ExtensionType.EC_POINT_FORMATS;
    }

    @Override
    public int getDataLength() {
        return encoded.length;
    }

    @Override
    public int getEncodedLength() {
        return encoded.length;
    }
}
