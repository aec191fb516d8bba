package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

/**
 * The truncated_hmac extension (RFC 6066, 7): empty in both hellos; once agreed, the record MACs
 * of the session are cut to 10 bytes.
 */
public final class TruncatedHmacExt implements Extension {
    private static final byte[] ENCODED = {0, 4, 0, 0};

    @Override
    public void write(ByteBuffer buffer) {
        buffer.put(ENCODED);
    }

    @Override
    public void parse(byte[] data) {
        if (data.length != 0) {
            throw new HandshakeException("Received truncated_hmac extension with data", 50);
        }
    }

    @Override
    public byte[] getEncoded() {
        return ENCODED.clone();
    }

    @Override
    public ExtensionType getType() {
        return ExtensionType.TRUNCATED_HMAC;
    }

    @Override
    public int getDataLength() {
        return ENCODED.length;
    }

    @Override
    public int getEncodedLength() {
        return ENCODED.length;
    }
}
