package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;
import java.util.List;

/** The handshake side of a connection: it is given the handshake records and alerts the connection reads. */
interface RecordHandler {

    /**
     * Starts a handshake (or, on a server, waits for the client's hello) with the protocol versions
     * and cipher suites to offer.
     */
    void startHandshake(List protocolVersions, List cipherSuites, boolean flag);

    /** Sets whether a server wants and whether it requires a client certificate. */
    void rejectSetFlags(boolean wantClientAuth, boolean needClientAuth);

    /** Handles one ChangeCipherSpec (20) or handshake (22) record. */
    void processRecord(int recordType, ByteBuffer buffer);

    void handleAlert(int level, int alert);

    /** True while a handshake is under way. */
    boolean isClosed();

    SessionImpl getActiveSession();

    void clearSensitiveData();
}
