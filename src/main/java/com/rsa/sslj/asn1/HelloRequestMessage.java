/*
 * Handshake message of type 0 with an empty body. takeOutput reads the header from the buffer and
 * traces it as read; putInput writes the header into the buffer.
 */
package com.rsa.sslj.asn1;

public class HelloRequestMessage extends com.rsa.sslj.asn1.HandshakeMessage {
    @Override
    public int getHandshakeType() {
        return 0;
    }

    @Override
    public void trace(boolean read) {
        if (com.rsa.jsse.engine.util.Debug.isVerbose()) {
            StringBuilder builder = new StringBuilder();
            StringBuilder withDirection = builder.append((read) ? "***READ " : "***WRITE ");
            StringBuilder message = withDirection.append("HelloRequest");
            com.rsa.jsse.engine.util.Debug.println(message.toString());
        }
    }

    HelloRequestMessage() {
        // The body length is fixed at zero, so only the handshake header is ever read or written.
        this.setLength(0);
    }

    @Override
    public void takeOutput(java.nio.ByteBuffer byteBuffer) {
        this.readHeader(byteBuffer);
        this.trace(true);
    }

    @Override
    public void putInput(java.nio.ByteBuffer byteBuffer) {
        this.writeHeader(byteBuffer);
    }
}
