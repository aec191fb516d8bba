package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

import javax.crypto.SecretKey;

/** The record side of a connection, as the handshake drives it. */
interface ConnectionContext {

    void writeRecord(int contentType, ByteBuffer buffer);

    void sendAlert(int level, int description);

    void setProtocolVersion(ProtocolVersion version);

    void changeReadCipher(CipherSuiteInfo suite, SecretKey key, byte[] iv, SecretKey macKey, boolean truncatedMac);

    void changeWriteCipher(CipherSuiteInfo suite, SecretKey key, byte[] iv, SecretKey macKey, boolean truncatedMac);

    /** Limits the plaintext of each record written (max_fragment_length). */
    void setOutboundLimit(int size);

    /** The peer's Finished was read; when ending is true the handshake is over. */
    void finishedReceived(boolean ending);

    /** This side's Finished was written; when ending is true the handshake is over. */
    void finishedSent(boolean ending);

    /** Queues a task (key agreement, signatures) for the engine's user to run. */
    void runTask(Runnable task);

    boolean isRenegotiationAllowed();
}
