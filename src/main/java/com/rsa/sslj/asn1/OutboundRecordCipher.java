package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

/** Protects the records written to the peer. */
interface OutboundRecordCipher {

    int encrypt(int contentType, ByteBuffer src, ByteBuffer dst);

    /** Protects one record's worth of the sources; returns the bytes written to dst. */
    int encryptRecords(int contentType, ByteBuffer[] srcs, int offset, int length, ByteBuffer dst);

    void setMaxPlaintextSize(int size);

    /** Wipes keys and cipher state once the cipher is replaced. */
    void clearSensitiveData();
}
