package com.rsa.jsse.engine.util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * The transcript of a handshake: every handshake message as sent or received, in order. The
 * Finished and CertificateVerify messages hash it with the algorithm of the negotiated suite.
 */
public final class HandshakeHash {
    private final ByteArrayOutputStream messages = new ByteArrayOutputStream();

    /** Adds the buffer's remaining bytes; its position moves to its limit. */
    public void update(ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        messages.write(bytes, 0, bytes.length);
    }

    /** The messages so far. */
    public byte[] digest() {
        return messages.toByteArray();
    }
}
