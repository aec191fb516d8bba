/*
 * Carries the client identity of a PSK client key exchange message: the constructor records the
 * identity and its encoded length, putInput writes the header and then the length-prefixed
 * identity, and takeOutput reads them back in the same order and traces the result.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;

/**
 * Class for a PSK key exchange message.
 */

public class ClientKeyExchangePsk extends KeyExchange {
    /** Predefined client identification */
    private byte[] clientId;

    ClientKeyExchangePsk() {
    }

    ClientKeyExchangePsk(byte[] clientId) {
        //set the clientId
        this.clientId = clientId;
        // Body length is the 2-byte vector length prefix plus the identity bytes, e.g. a 10-byte
        // id gives 12.
        setLength(2 + clientId.length);
    }

    @Override
    public void trace(boolean read) {
        if (Debug.isVerbose()) {
            if (read) {
                Debug.println("***READ ClientKeyExchange PSK");
                Debug.println("Client ID", clientId, true);
            } else {
                Debug.println("***WRITE ClientKeyExchange PSK");
                Debug.println("Client ID", clientId, true);
            }
        }
    }

    byte[] zeroPrefixed(byte[] val) {
        // Two 16-bit length-prefixed vectors are written back to back, a run of zero bytes as long
        // as val and then val itself, so a 16-byte val yields 2+16+2+16 = 36 bytes.
        int newLen = 2 + val.length + 2 + val.length;
        ByteBuffer buf = ByteBuffer.allocate(newLen);
        HandshakeCodec.writeVector16(buf, new byte[val.length]);
        HandshakeCodec.writeVector16(buf, val);
        return buf.array();
    }

    @Override
    public void takeOutput(ByteBuffer buf) {
        readHeader(buf);
        // An empty body leaves clientId null, which getClientId then returns.
        if (this.getInputSize() > 0) {
            this.clientId = HandshakeCodec.readVector16(buf);
        }
        trace(true);
    }


    /**
     * @return the clientId or null if the id hasn't been set.
     */
    byte[] getClientId() {
        return clientId;
    }

    @Override
    public void putInput(ByteBuffer buf) {
        writeHeader(buf);
        // With no identity set, only the header is written.
        if (clientId != null) {
            HandshakeCodec.writeVector16(buf, clientId);
        }
    }
}
